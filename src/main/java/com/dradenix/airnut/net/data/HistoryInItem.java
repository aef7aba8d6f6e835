/*
 * Record holding text fields and four DetectItem readings, sortable by its dt string.
 */
package com.dradenix.airnut.net.data;

public class HistoryInItem implements Comparable<HistoryInItem>{
        public String dt;
        public String bt;
        public String ln;
		
		public DetectItem pm;
		public DetectItem co2;
		public DetectItem tp;
		public DetectItem hu;

        public String sg;
        public String et;
        public String desc;

        /**
         * Ordering uses String.compareTo on dt, character by character, and any non-null item
         * ranks above a null argument.
         */
        @Override
        public int compareTo(HistoryInItem historyInItem) {
            if(null == historyInItem){
                return 1;
            }
            return dt.compareTo(historyInItem.dt);
        }
}
