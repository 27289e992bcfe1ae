package photo.maker.frames.animalprint.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    static {
        // Loaded once when the class initializes; if it fails, UnsatisfiedLinkError is thrown
        // before any instance exists.
        System.loadLibrary("MakSekure");
    }

    Context context;
    public LoadMakSekure(Context context){
        this.context = context;
    }

    /**
     * A native method that is implemented by the 'MakSekure' native library.
     */
    public native String KetchAdsService();
}
