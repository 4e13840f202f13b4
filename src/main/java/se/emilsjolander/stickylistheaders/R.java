package se.emilsjolander.stickylistheaders;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int hasStickyHeaders = 0x7f01002b;
        public static final int isDrawingListUnderStickyHeader = 0x7f01002c;
    }

    public static final class styleable {
        public static final int[] StickyListHeadersListView = {
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
            0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
            0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe,
            0x01010100, 0x01010101, 0x01010129, 0x0101012a,
            0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
            0x010103a5, 0x7f01002b, 0x7f01002c
        };
    }
}
