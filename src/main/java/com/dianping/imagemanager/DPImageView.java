/*
 * Loads a picture into this view through the shared Universal Image Loader and keeps the
 * placeholder, listeners and shape in step with each load. Every setImage call goes through
 * require(), which builds a request, shows the loading placeholder, decides whether the loader's
 * memory cache may answer, and starts the load. The loader's callbacks end in onDownloadSucceed or
 * onDownloadFailed, which drop any result whose request is no longer the view's current one. The
 * loader's set-up and the first-load times are static, so all views share them. onDraw clips the
 * drawn picture to a circle or rounded rectangle and strokes a border.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.OnLoadChangeListener;
import com.dianping.imagemanager.utils.OnLoadingListener;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.ImageRequest;
import com.dianping.imagemanager.utils.lifecycle.LifecycleDispatcher;
import com.imageloader.core.listener.LoadProgressListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An ImageView that loads its picture from an address (network, local file, assets, content) with
 * Universal Image Loader, shows a placeholder per load state (a loading listener that takes progress
 * is told of it), and can round its corners or draw a border. Each setter returns the view itself.
 */
public class DPImageView extends ImageView {

    /** Placeholder states. */
    public static final int PLACEHOLDER_EMPTY = 0;
    /**
     * The three state values index both placeholders and placeholderAnimations; other values are
     * ignored by the setters and show nothing.
     */
    public static final int PLACEHOLDER_LOADING = 1;
    public static final int PLACEHOLDER_ERROR = 2;

    /** How a loaded picture is kept in memory. */
    public enum CacheType {
        /**
         * NONE turns memory caching off for the load and evicts the address from the loader's
         * memory cache first.
         */
        DEFAULT, NONE
    }

    /** How a load is made: DEFAULT may answer from memory, REFRESH always reads the source. */
    public enum RequestOption {
        /**
         * REFRESH has the same effect on a load as CacheType.NONE or forceDownload.
         */
        DEFAULT, REFRESH
    }

    /**
     * The latest request; callbacks compare theirs to it by identity, so a slow earlier load
     * cannot replace the picture after the address changed or was cleared.
     */
    protected ImageRequest request;
    /**
     * Used as the decode size only when both are above 0 and the width is not Integer.MAX_VALUE;
     * otherwise the loader chooses.
     */
    protected int targetImageWidth;
    protected int targetImageHeight;
    protected LifecycleDispatcher lifecycle;

    /**
     * The application context the shared loader was last set up with; compared by identity in
     * ensureLoader.
     */
    private static Context loaderContext;
    /**
     * Time in milliseconds of the first successful load of each address since its last eviction,
     * shared by all views and used for expiredTime.
     */
    private static final Map<String, Long> loadTimes = new ConcurrentHashMap<>();

    private String url;
    private String imageModule;
    private CacheType cacheType = CacheType.DEFAULT;
    private RequestOption requestOption = RequestOption.DEFAULT;
    private int expiredTime;
    /**
     * Moves IDLE, then REQUESTING, then SUCCEED or FAILED; an empty address sets it back to IDLE.
     */
    private DataRequireState dataRequireState = DataRequireState.IDLE;
    private ImageProcessor imageProcessor;
    private OnLoadChangeListener loadChangeListener;
    private OnLoadingListener loadingListener;
    private boolean progressPrint;
    private boolean forceDownload;
    private boolean needReload;
    /**
     * true: require() loads at once even if the view is not on screen yet.
     */
    private boolean requireBeforeAttach = true;
    /**
     * Set when a load was put off until attach; onAttachedToWindow runs it.
     */
    private boolean pendingRequire;
    private boolean fadeIn;
    private int fadeInDuration = 300;
    /**
     * A null entry leaves the view empty in that state.
     */
    private final Drawable[] placeholders = new Drawable[3];
    private final Animation[] placeholderAnimations = new Animation[3];
    private ScaleType placeholderScaleType;
    /**
     * The view's own scale type, saved while placeholderScaleType is in use; null when nothing
     * needs restoring.
     */
    private ScaleType imageScaleType;
    /**
     * Painted behind a non-null placeholder and cleared to 0 when a picture is shown.
     */
    private int placeholderBackgroundColor;
    private boolean circle;
    private float cornerRadius;
    /**
     * Order is top-left, top-right, bottom-right, bottom-left, the clockwise order of the radius
     * pairs Path.addRoundRect takes; the setters map their parameters into it.
     */
    private final boolean[] roundedCorners = {true, true, true, true};
    private float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt on each draw when the view is shaped, and then also used as the border's outline.
     */
    private final Path clipPath = new Path();

    public DPImageView(Context context) {
        super(context);
        init(context);
    }

    public DPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this, so any view can load without further set-up.
     */
    private void init(Context context) {
        borderPaint.setStyle(Paint.Style.STROKE);
        ensureLoader(context);
    }

    /** The loader is set up once per application (a new application sets it up again). */
    static synchronized void ensureLoader(Context context) {
        // The application context keeps the shared loader from holding on to one screen; the given
        // context is used when there is none.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ImageLoader loader = ImageLoader.getInstance();
        // The same application again means nothing to do; otherwise the old loader is torn down
        // and set up anew with a default configuration.
        if (loader.isInited() && loaderContext == app) {
            return;
        }
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(new ImageLoaderConfiguration.Builder(app).build());
        loaderContext = app;
    }

    public String getURL() {
        return url;
    }

    public DataRequireState getDataRequireState() {
        return dataRequireState;
    }

    public void setPicMonitorInfo(String key, String value) {
    }

    // ---------------------------------------------------------------- the picture

    public DPImageView setImage(String url) {
        return setImage(url, cacheType);
    }

    public DPImageView setImage(String url, CacheType cache) {
        return setImage(url, cache, expiredTime);
    }

    /** expiredTime: seconds a picture kept in memory may be shown again (0: as long as it is kept). */
    public DPImageView setImage(String url, CacheType cache, int expiredTime) {
        // The new values are stored before require() reads them, and each call starts a new load
        // unless the load is put off.
        this.url = url;
        // A null cache type counts as DEFAULT.
        this.cacheType = cache == null ? CacheType.DEFAULT : cache;
        this.expiredTime = expiredTime;
        require();
        return this;
    }

    /** resId: the picture shown while loading and when the load fails. */
    public DPImageView setImage(String url, int resId) {
        // The same resource serves loading and error; a resId of 0 clears both.
        setPlaceholder(PLACEHOLDER_LOADING, resId);
        setPlaceholder(PLACEHOLDER_ERROR, resId);
        return setImage(url);
    }

    /** Shows the picture kept in the app's assets at cachePath at once, then loads url. */
    public DPImageView setImageWithAssetCache(String url, String cachePath, CacheType cache) {
        // The stream is closed either way; a missing or unreadable asset is only logged and the
        // load of url goes on.
        try (InputStream in = getContext().getAssets().open(cachePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The asset picture becomes the loading placeholder, so it also stays for later
                // loads of this view.
                setPlaceholder(PLACEHOLDER_LOADING, new BitmapDrawable(getResources(), bitmap));
            }
        } catch (Exception e) {
            Log.w("DPImageView", "no asset " + cachePath);
        }
        return setImage(url, cache);
    }

    public DPImageView setImageModule(String module) {
        this.imageModule = module;
        return this;
    }

    public DPImageView setImageProcessor(ImageProcessor processor) {
        this.imageProcessor = processor;
        return this;
    }

    /** The size the picture is decoded for (0: the picture's own, up to the screen's). */
    public DPImageView setImageSize(int width, int height) {
        // Does not reload; the size takes effect at the next require().
        this.targetImageWidth = width;
        this.targetImageHeight = height;
        return this;
    }

    public DPImageView setImageSize(int width, int height, int errorResId) {
        setPlaceholder(PLACEHOLDER_ERROR, errorResId);
        return setImageSize(width, height);
    }

    public DPImageView setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        return this;
    }

    /** Loads again a picture that failed, when the view comes back on screen. */
    public DPImageView setNeedReload(boolean needReload) {
        this.needReload = needReload;
        return this;
    }

    /** false: the load waits until the view is on screen. */
    public DPImageView setRequireBeforeAttach(boolean requireBeforeAttach) {
        // Only later require() calls are affected.
        this.requireBeforeAttach = requireBeforeAttach;
        return this;
    }

    public DPImageView setRequestOption(RequestOption options) {
        this.requestOption = options == null ? RequestOption.DEFAULT : options;
        return this;
    }

    public DPImageView enableProgressPrint(boolean enabled) {
        this.progressPrint = enabled;
        return this;
    }

    public DPImageView setOnLoadChangeListener(OnLoadChangeListener listener) {
        this.loadChangeListener = listener;
        return this;
    }

    public DPImageView setOnLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
        return this;
    }

    public DPImageView setFadeInDisplayEnabled(boolean enabled) {
        this.fadeIn = enabled;
        return this;
    }

    public DPImageView setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
        return this;
    }

    protected boolean isTargetSizeValid() {
        return targetImageWidth > 0 && targetImageHeight > 0;
    }

    private void require() {
        // No address: the current request is cleared so late results are dropped, and the empty
        // placeholder is shown.
        if (url == null || url.isEmpty()) {
            request = null;
            dataRequireState = DataRequireState.IDLE;
            loadPlaceHolder(PLACEHOLDER_EMPTY);
            return;
        }
        // The load is put off only when waiting was asked for and the view is off screen.
        if (!requireBeforeAttach && !isAttachedToWindow()) {
            pendingRequire = true;
            return;
        }
        pendingRequire = false;
        String uri = url.startsWith("/") ? "file://" + url : url;
        // Network addresses get a download request, all others a plain one; both carry the target
        // size.
        final ImageRequest req = uri.startsWith("http://") || uri.startsWith("https://")
                ? new ImageDownloadRequest(uri, targetImageWidth, targetImageHeight)
                : new ImageRequest(uri, targetImageWidth, targetImageHeight);
        request = req;
        // The loading placeholder and start callbacks come before the loader is asked.
        onDownloadStarted(req);
        // Memory may answer only with CacheType.DEFAULT, no forced download and no REFRESH.
        boolean memory = cacheType != CacheType.NONE && !forceDownload && requestOption != RequestOption.REFRESH;
        if (!memory) {
            // Evicting the address and its load time makes the loader read the source again.
            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
            loadTimes.remove(uri);
        }
        // Expiry check: with expiredTime 60 and a first load 61000 ms ago, 61000 > 60000, so the
        // kept picture is evicted and loaded again.
        if (memory && expiredTime > 0) {
            Long loaded = loadTimes.get(uri);
            if (loaded != null && System.currentTimeMillis() - loaded > expiredTime * 1000L) {
                MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
                loadTimes.remove(uri);
            }
        }
        // Disk caching is off, so pictures are kept only in memory; EXIF orientation is applied.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(memory).cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageSize size = isTargetSizeValid() && targetImageWidth != Integer.MAX_VALUE
                ? new ImageSize(targetImageWidth, targetImageHeight) : null;
        // Start time for the elapsed milliseconds reported in each result.
        final long start = System.currentTimeMillis();
        ImageLoader.getInstance().loadImage(uri, size, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A missing fail reason gives a null message in the result.
                onDownloadFailed(req, new ImageDownloadResult(null, ImageDownloadResult.STATUS_FAILED,
                        failReason == null ? null : String.valueOf(failReason.getType()), System.currentTimeMillis() - start));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with no bitmap is handled as a failure.
                if (loadedImage == null) {
                    onLoadingFailed(imageUri, view, null);
                    return;
                }
                // Only the first load time is kept, so answers from memory do not push back the
                // expiry.
                if (!loadTimes.containsKey(imageUri)) {
                    loadTimes.put(imageUri, System.currentTimeMillis());
                }
                // The processor runs on every loaded bitmap, also on ones from memory; the
                // processed one is shown and passed to the listener.
                Bitmap shown = imageProcessor == null ? loadedImage : imageProcessor.process(loadedImage);
                onDownloadSucceed(req, new ImageDownloadResult(shown, ImageDownloadResult.STATUS_OK, null,
                        System.currentTimeMillis() - start));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Progress goes only to a loading listener that also takes progress; others get
                // start and finish only.
                if (loadingListener instanceof LoadProgressListener) {
                    ((LoadProgressListener) loadingListener).onProgress(current, total);
                }
                if (progressPrint) {
                    Log.d("DPImageView", imageUri + " " + current + "/" + total + (imageModule == null ? "" : " " + imageModule));
                }
            }
        });
    }

    protected void onDownloadStarted(ImageRequest imageRequest) {
        dataRequireState = DataRequireState.REQUESTING;
        loadPlaceHolder(PLACEHOLDER_LOADING);
        if (loadingListener != null) {
            loadingListener.onLoadingStarted();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadStart();
        }
    }

    protected void onDownloadSucceed(ImageRequest imageRequest, ImageDownloadResult result) {
        // A result of an older request is ignored.
        if (imageRequest != request) {
            return;
        }
        dataRequireState = DataRequireState.SUCCEED;
        // Goes through the internal setter so a placeholder's scale type and background are
        // undone.
        setImageDrawableInternal(new BitmapDrawable(getResources(), result.bitmap), true, false);
        if (fadeIn) {
            // Fade-in starts from full transparency on every successful load.
            setAlpha(0f);
            animate().alpha(1f).setDuration(fadeInDuration).start();
        }
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadSuccess(result.bitmap);
        }
    }

    protected void onDownloadFailed(ImageRequest imageRequest, ImageDownloadResult result) {
        if (imageRequest != request) {
            return;
        }
        dataRequireState = DataRequireState.FAILED;
        // The error placeholder and its animation replace the loading one.
        loadPlaceHolder(PLACEHOLDER_ERROR);
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
        if (loadChangeListener != null) {
            loadChangeListener.onImageLoadFailed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs a put-off load, or retries a failed one when reloading was asked for.
        if (pendingRequire || (needReload && dataRequireState == DataRequireState.FAILED)) {
            require();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Drawables set from outside also restore the view's scale type and clear the placeholder
        // background.
        setImageDrawableInternal(drawable, true, false);
    }

    /** Shows the picture with the view's own scale type (a placeholder may have had another). */
    protected void setImageDrawableInternal(Drawable drawable, boolean clearAnimation, boolean recycleBitmap) {
        if (clearAnimation) {
            clearAnimation();
        }
        // The saved scale type is restored once and then forgotten.
        if (imageScaleType != null) {
            super.setScaleType(imageScaleType);
            imageScaleType = null;
        }
        // Removes the placeholder background color behind the picture.
        setBackgroundColor(0);
        super.setImageDrawable(drawable);
    }

    void updateAnimatedImageFrame(Bitmap bitmap) {
        // Keeps any running animation, unlike a normal picture change.
        setImageDrawableInternal(new BitmapDrawable(getResources(), bitmap), false, false);
    }

    // ---------------------------------------------------------------- placeholders

    /** Shows the placeholder of that state (none set: the view is left empty). */
    protected void loadPlaceHolder(int holderId) {
        // An unknown state shows no placeholder.
        Drawable placeholder = holderId >= 0 && holderId < placeholders.length ? placeholders[holderId] : null;
        // The own scale type is saved only when none is saved, so a second placeholder does not
        // save the placeholder scale type in its place.
        if (placeholderScaleType != null && imageScaleType == null) {
            imageScaleType = super.getScaleType();
            super.setScaleType(placeholderScaleType);
        }
        // Calls the base setter to bypass this class's override, which would restore the scale
        // type.
        super.setImageDrawable(placeholder);
        setBackgroundColor(placeholder == null ? 0 : placeholderBackgroundColor);
        // States without an animation stop any animation left from the previous state.
        Animation animation = holderId >= 0 && holderId < placeholderAnimations.length ? placeholderAnimations[holderId] : null;
        if (animation != null) {
            startAnimation(animation);
        } else {
            clearAnimation();
        }
    }

    public DPImageView setPlaceholder(int state, int resId) {
        // A resId of 0 clears that state's placeholder.
        return setPlaceholder(state, resId == 0 ? null : getResources().getDrawable(resId));
    }

    public DPImageView setPlaceholder(int state, Drawable drawable) {
        if (state >= 0 && state < placeholders.length) {
            placeholders[state] = drawable;
        }
        return this;
    }

    /** The loading and the error placeholder; cornerType: the corners' radius in pixels. */
    public DPImageView setPlaceholders(int placeHolderStyle, int errorImageId, int cornerType) {
        setPlaceholder(PLACEHOLDER_LOADING, placeHolderStyle);
        setPlaceholder(PLACEHOLDER_ERROR, errorImageId);
        return setCornerRadius(cornerType);
    }

    public DPImageView setPlaceholders(int placeHolderStyle, int errorImageId, int centerInsidePlaceHolder,
                                       int cornerPlaceHolder, int cornerType) {
        // The corner placeholder is used only with a radius above 0 and a resource set; a
        // center-inside resource becomes the empty placeholder, and its CENTER_INSIDE scale type
        // then applies to every placeholder.
        setPlaceholders(cornerType > 0 && cornerPlaceHolder != 0 ? cornerPlaceHolder : placeHolderStyle, errorImageId, cornerType);
        if (centerInsidePlaceHolder != 0) {
            setPlaceholder(PLACEHOLDER_EMPTY, centerInsidePlaceHolder);
            setPlaceholderScaleType(ScaleType.CENTER_INSIDE);
        }
        return this;
    }

    public DPImageView setPlaceholders(Drawable drawable, Drawable errorDrawable, Drawable cornerDrawable) {
        // Depends on cornerRadius, so the radius must be set before this call for the corner
        // drawable to be chosen.
        setPlaceholder(PLACEHOLDER_LOADING, cornerRadius > 0 && cornerDrawable != null ? cornerDrawable : drawable);
        return setPlaceholder(PLACEHOLDER_ERROR, errorDrawable);
    }

    public DPImageView setPlaceholders(Drawable drawable, Drawable errorDrawable, Drawable centerInsideDrawable,
                                       Drawable cornerDrawable, Drawable emptyDrawable) {
        setPlaceholders(drawable, errorDrawable, cornerDrawable);
        // An empty drawable wins over the center-inside one; no scale type is set here.
        return setPlaceholder(PLACEHOLDER_EMPTY, emptyDrawable != null ? emptyDrawable : centerInsideDrawable);
    }

    public DPImageView setPlaceholderAnimation(int state, int anim) {
        return setPlaceholderAnimation(state, AnimationUtils.loadAnimation(getContext(), anim));
    }

    public DPImageView setPlaceholderAnimation(int state, Animation anim) {
        if (state >= 0 && state < placeholderAnimations.length) {
            placeholderAnimations[state] = anim;
        }
        return this;
    }

    public DPImageView setPlaceholderBackgroundColor(int bkColor) {
        this.placeholderBackgroundColor = bkColor;
        return this;
    }

    public DPImageView setPlaceholderScaleType(ScaleType scaleType) {
        this.placeholderScaleType = scaleType;
        return this;
    }

    // ---------------------------------------------------------------- shape

    public DPImageView setIsCircle(boolean isCircle) {
        this.circle = isCircle;
        invalidate();
        return this;
    }

    public DPImageView setCornerRadius(float radius) {
        return setCornerRadius(radius, true, true, true, true);
    }

    public DPImageView setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomLeft,
                                       boolean bottomRight) {
        this.cornerRadius = radius;
        // Parameters come in as top-left, top-right, bottom-left, bottom-right and are stored in
        // clockwise order.
        roundedCorners[0] = topLeft;
        roundedCorners[1] = topRight;
        roundedCorners[2] = bottomRight;
        roundedCorners[3] = bottomLeft;
        invalidate();
        return this;
    }

    /** cornerType: a unit of TypedValue (e.g. COMPLEX_UNIT_DIP) the radius is given in. */
    public DPImageView setCornerRadius(int cornerType, float radius) {
        return setCornerRadius(cornerType, radius, true, true, true, true);
    }

    public DPImageView setCornerRadius(int cornerType, float radius, boolean topLeft, boolean topRight,
                                       boolean bottomLeft, boolean bottomRight) {
        // Converts to pixels first: 4 in COMPLEX_UNIT_DIP on a screen of density 2 gives 8.
        return setCornerRadius(android.util.TypedValue.applyDimension(cornerType, radius, getResources().getDisplayMetrics()),
                topLeft, topRight, bottomLeft, bottomRight);
    }

    public DPImageView setBorderStrokeWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
        return this;
    }

    /** cornerType: a unit of TypedValue the width is given in. */
    public DPImageView setBorderStrokeWidth(int cornerType, float width) {
        // Converted to pixels the same way as the corner radius.
        return setBorderStrokeWidth(android.util.TypedValue.applyDimension(cornerType, width, getResources().getDisplayMetrics()));
    }

    public DPImageView setBorderStrokeColor(int color) {
        borderPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A circle takes precedence over corner radii.
        boolean shaped = circle || cornerRadius > 0;
        if (shaped) {
            RectF box = new RectF(0, 0, getWidth(), getHeight());
            clipPath.reset();
            if (circle) {
                // The circle's radius is half the shorter side: a 100 by 60 view gets radius 30
                // centered at (50, 30).
                clipPath.addCircle(box.centerX(), box.centerY(), Math.min(box.width(), box.height()) / 2f, Path.Direction.CW);
            } else {
                float[] radii = new float[8];
                for (int c = 0; c < 4; c++) {
                    // Each corner has an x and a y radius; corners turned off get 0 and stay
                    // square.
                    radii[2 * c] = radii[2 * c + 1] = roundedCorners[c] ? cornerRadius : 0;
                }
                clipPath.addRoundRect(box, radii, Path.Direction.CW);
            }
            // save and restore limit the clip to the picture, so the border below is drawn
            // unclipped.
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (shaped) {
            canvas.restore();
        }
        if (borderWidth > 0) {
            if (shaped) {
                // The stroke is centered on the clip outline, so half of it lies outside the drawn
                // picture.
                canvas.drawPath(clipPath, borderPaint);
            } else {
                // Inset by half the width so the stroke lies inside the view: width 4 in a 100 by
                // 50 view draws from (2, 2) to (98, 48).
                canvas.drawRect(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2, borderPaint);
            }
        }
    }
}
