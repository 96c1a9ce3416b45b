package com.garteza.mobile;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f080001;

        private string() {}
    }

    public static final class drawable {
        public static int logo_garteza = 0x7f040006;

        private drawable() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f0b0000;

        private xml() {}
    }

    public static final class style {
        public static int Theme_GartezaMobile = 0x7f09000a;

        private style() {}
    }
}
