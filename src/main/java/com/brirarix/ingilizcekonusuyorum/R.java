package com.brirarix.ingilizcekonusuyorum;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int beyaz=0x7f050000;
        public static final int kirmizi=0x7f050001;
    }
    public static final class drawable {
        public static final int alman=0x7f020000;
        public static final int background=0x7f020001;
        public static final int dugme=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ingiliz=0x7f020004;
    }
    public static final class id {
        public static final int LinearLayout=0x7f070007;
        public static final int adView=0x7f070001;
        public static final int cikis=0x7f07000c;
        public static final int diger_diller=0x7f070003;
        public static final int konus_button=0x7f070002;
        public static final int konus_button_de=0x7f070006;
        public static final int konus_button_en=0x7f070004;
        public static final int linearlayout1=0x7f070000;
        public static final int list=0x7f07000a;
        public static final int metin=0x7f070009;
        public static final int textView1=0x7f070005;
        public static final int url_metin=0x7f070008;
        public static final int websayfa=0x7f07000b;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int alert=0x7f040003;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int nokta=0x7f040002;
    }
}
