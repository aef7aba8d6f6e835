/*
 * Empty interface in the dialog package that declares no methods to implement.
 */
package com.dradenix.airnut.view.dialog;

public  interface BaseDialogListener {
}
