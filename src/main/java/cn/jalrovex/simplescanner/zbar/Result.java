/*
 * Mutable holder for one scan's decoded text, format and quality. Until set, these hold null, null
 * and 0.
 */
package cn.jalrovex.simplescanner.zbar;

public class Result {
    private String mContents;
    private BarcodeFormat mBarcodeFormat;
    private int quality;
    public void setContents(String contents){
        mContents = contents;
    }
    public void setBarcodeFormat(BarcodeFormat barcodeFormat){
        mBarcodeFormat = barcodeFormat;
    }
    public BarcodeFormat getBarcodeFormat(){
        return mBarcodeFormat;
    }
    public String getContents(){
        return mContents;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
