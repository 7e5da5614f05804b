package com.jalritec.adapter;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        /**
         * 应用的名称
         */
        public static final int app_name = 2131820634;
    }
}
