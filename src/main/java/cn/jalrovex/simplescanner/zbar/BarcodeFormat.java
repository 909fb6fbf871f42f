/*
 * Id–name pairs for barcode symbologies, with lookup by numeric id. Only CODE128 is registered in
 * ALL_FORMATS, so getFormatById returns CODE128 for 128 and NONE for every other id, including 0.
 */
package cn.jalrovex.simplescanner.zbar;

import java.util.ArrayList;
import java.util.List;

public class BarcodeFormat {
    private int mId;
    private String mName;

    /**
     * These constants are declared before the static block, so they are already built when it adds
     * them to the list.
     */
    public static final BarcodeFormat NONE = new BarcodeFormat(0, "NONE");
    public static final BarcodeFormat CODE128 = new BarcodeFormat(128, "CODE128");

    public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<>();

    static {
        ALL_FORMATS.add(CODE128);
    }

    public BarcodeFormat(int mId, String name) {
        this.mId = mId;
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Searches the public mutable list linearly, so formats added to ALL_FORMATS later are also
     * found. An unknown id returns NONE, never null.
     */
    public static BarcodeFormat getFormatById(int Id){
        for(BarcodeFormat barcodeFormat : ALL_FORMATS) {
            if(barcodeFormat.getId()==Id) {
                return barcodeFormat;
            }
        }
        return NONE;
    }
}
