package com.raldetia.tagview;

public final class R {
    public static final class attr {
        public static final int tagBorderRadius = 0x7f01015a;
        public static final int tagCircleColor = 0x7f01015c;
        public static final int tagCircleRadius = 0x7f01015b;
        public static final int tagColor = 0x7f010158;
        public static final int tagTextColor = 0x7f01015d;
        public static final int tagType = 0x7f010157;
        public static final int tagUpperCase = 0x7f010159;
    }
    public static final class id {
        public static final int classic = 0x7f0f004c;
        public static final int modern = 0x7f0f004d;
        public static final int modern_reversed = 0x7f0f004e;
        public static final int modern_trapezium = 0x7f0f004f;
        public static final int modern_trapezium_reversed = 0x7f0f0050;
        public static final int trapezium = 0x7f0f0051;
        public static final int trapezium_reversed = 0x7f0f0052;
    }
    public static final class string {
        public static final int app_name = 0x7f08001d;
    }
    public static final class styleable {
        public static final int TagView_tagBorderRadius = 0x00000003;
        public static final int TagView_tagCircleColor = 0x00000005;
        public static final int TagView_tagCircleRadius = 0x00000004;
        public static final int TagView_tagColor = 0x00000001;
        public static final int TagView_tagTextColor = 0x00000006;
        public static final int TagView_tagType = 0x00000000;
        public static final int TagView_tagUpperCase = 0x00000002;
        public static final int[] TagView = {
			0x7f010157, 0x7f010158, 0x7f010159, 0x7f01015a,
			0x7f01015b, 0x7f01015c, 0x7f01015d
		};
    }
}
