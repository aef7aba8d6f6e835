// Stand-in for the air purifier SDK's OperateCallback (com.dradenix.aircleaner.device): the outcome
// of a command sent to a device.
package com.dradenix.aircleaner.device;

public interface OperateCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
