package mobi.zentenix.horoscope.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's only Glide module. Glide's annotation processor generates GlideApp in this package
 * (mobi.zentenix.horoscope.util.GlideApp) from it. It lets Glide load a Firebase Storage
 * StorageReference as an image, which the avatar and astrologer pictures use.
 */
@GlideModule
public final class HoroscopeGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        registry.append(StorageReference.class, InputStream.class,
                new FirebaseImageLoader.Factory());
    }

    /** All modules are declared by annotation; the manifest is not scanned for old ones. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
