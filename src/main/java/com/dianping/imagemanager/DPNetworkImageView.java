/*
 * An image view that adds tracking on top of DPImageView's loading. Each overridden set* builder
 * method forwards to a matching with* method, which calls the superclass setter and casts its
 * result. Chained calls therefore keep this subclass type. Statistics state lives in a
 * GAViewDotterHelper built around this view and a GAUserInfo. Clicks send an event only when a
 * click listener was registered. Download success and failure callbacks for the current request
 * are reported through ImageDownloadHelper with the view's size and monitor key and value, before
 * the superclass handles them.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.ImageDownloadHelper;
import com.dianping.imagemanager.utils.OnLoadChangeListener;
import com.dianping.imagemanager.utils.OnLoadingListener;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.ImageRequest;
import com.dianping.judas.GAViewDotterHelper;
import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.DotterManager;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

/**
 * DPNetworkImageView，负责网络下载ImageView<br/>
 */
public class DPNetworkImageView extends DPImageView implements GAViewDotter {

	/**
	 * Declared before gaHelper so it is already non-null when the helper is built. Reassigning
	 * this public field later does not change the object the helper was given.
	 */
	public GAUserInfo gaUserInfo = new GAUserInfo();
	private GAViewDotterHelper gaHelper = new GAViewDotterHelper(this,
			gaUserInfo);

	/**
	 * Holds whatever reportPicMonitor returned for the most recently reported download result.
	 */
	private boolean downloadHandled = false;

	/**
	 * Kept so performClick can tell whether a listener was registered, since the base View does
	 * not expose it.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Like every set* override below, this calls the with* variant, which calls super.set*. If a
	 * with* method called this.set* instead, the pair would recurse without end.
	 */
	@Override
	public com.dianping.imagemanager.DPImageView enableProgressPrint(
			boolean enabled) {
		return withProgressPrint(enabled);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setBorderStrokeColor(
			int color) {
		return withBorderStrokeColor(color);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setBorderStrokeWidth(
			float width) {
		return withBorderStrokeWidth(width);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setBorderStrokeWidth(
			int cornerType, float width) {
		return withBorderStrokeWidth(cornerType, width);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setCornerRadius(
			float radius) {
		return withCornerRadius(radius);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setCornerRadius(
			float radius, boolean topLeft, boolean topRight,
			boolean bottomLeft, boolean bottomRight) {
		return withCornerRadius(radius, topLeft, topRight, bottomLeft,
				bottomRight);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setCornerRadius(
			int cornerType, float radius) {
		return withCornerRadius(cornerType, radius);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setCornerRadius(
			int cornerType, float radius, boolean topLeft, boolean topRight,
			boolean bottomLeft, boolean bottomRight) {
		return withCornerRadius(cornerType, radius, topLeft, topRight,
				bottomLeft, bottomRight);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setFadeInDisplayEnabled(
			boolean enabled) {
		return withFadeInDisplayEnabled(enabled);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setFadeInDuration(
			int fadeInDuration) {
		return withFadeInDuration(fadeInDuration);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setForceDownload(
			boolean forceDownload) {
		return withForceDownload(forceDownload);
	}

	/**
	 * For a DPNetworkImageView receiver, code that calls setImage on a DPImageView reference still
	 * ends up in the superclass setter through withImage.
	 */
	@Override
	public com.dianping.imagemanager.DPImageView setImage(String url) {
		return withImage(url);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImage(String url,
			DPImageView.CacheType cache) {
		return withImage(url, cache);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImage(String url,
			DPImageView.CacheType cache, int expiredTime) {
		return withImage(url, cache, expiredTime);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImage(String url,
			int resId) {
		return withImage(url, resId);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImageModule(
			String module) {
		return withImageModule(module);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImageProcessor(
			ImageProcessor processor) {
		return withImageProcessor(processor);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImageSize(int width,
			int height) {
		return withImageSize(width, height);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImageSize(int width,
			int height, int errorResId) {
		return withImageSize(width, height, errorResId);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setImageWithAssetCache(
			String url, String cachePath, DPImageView.CacheType cache) {
		return withAssetCache(url, cachePath, cache);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setIsCircle(
			boolean isCircle) {
		return withCircle(isCircle);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setNeedReload(
			boolean needReload) {
		return withNeedReload(needReload);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setOnLoadChangeListener(
			OnLoadChangeListener listener) {
		return withLoadChangeListener(listener);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setOnLoadingListener(
			OnLoadingListener listener) {
		return withLoadingListener(listener);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholder(
			int placeHolderStyle, int errorImageId) {
		return withPlaceholder(placeHolderStyle, errorImageId);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholder(int state,
			Drawable drawable) {
		return withPlaceholder(state, drawable);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholderAnimation(
			int state, int anim) {
		return withPlaceholderAnimation(state, anim);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholderAnimation(
			int state, Animation anim) {
		return withPlaceholderAnimation(state, anim);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholderBackgroundColor(
			int bkColor) {
		return withPlaceholderBackgroundColor(bkColor);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholderScaleType(
			ImageView.ScaleType scaleType) {
		return withPlaceholderScaleType(scaleType);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholders(
			int placeHolderStyle, int errorImageId, int cornerType) {
		return withPlaceholders(placeHolderStyle, errorImageId, cornerType);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholders(
			int placeHolderStyle, int errorImageId, int centerInsidePlaceHolder,
			int cornerPlaceHolder, int cornerType) {
		return withPlaceholders(placeHolderStyle, errorImageId,
				centerInsidePlaceHolder, cornerPlaceHolder, cornerType);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholders(
			Drawable drawable, Drawable errorDrawable, Drawable cornerDrawable) {
		return withPlaceholders(drawable, errorDrawable, cornerDrawable);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setPlaceholders(
			Drawable drawable, Drawable errorDrawable,
			Drawable centerInsideDrawable, Drawable cornerDrawable,
			Drawable emptyDrawable) {
		return withPlaceholders(drawable, errorDrawable, centerInsideDrawable,
				cornerDrawable, emptyDrawable);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setRequestOption(
			RequestOption options) {
		return withRequestOption(options);
	}

	@Override
	public com.dianping.imagemanager.DPImageView setRequireBeforeAttach(
			boolean requireBeforeAttach) {
		return withRequireBeforeAttach(requireBeforeAttach);
	}

	/**
	 * This constructor skips readAttributes, so exposeBlockId stays null until setExposeBlockId is
	 * called.
	 */
	public DPNetworkImageView(Context context) {
		super(context);
	}

	public DPNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public DPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Reads the exposeBlockId attribute from the layout. If the attribute is absent, getString
	 * yields null.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.dianping.judas.R.styleable.judas);
		exposeBlockId = typedArray
				.getString(com.dianping.judas.R.styleable.judas_exposeBlockId);
		// Recycle must come after the value is read, because the TypedArray cannot be used once
		// recycled.
		typedArray.recycle();
	}

	/**
	 * Both stay null until setPicMonitorInfo is called. They are passed unchanged into every
	 * reportPicMonitor call.
	 */
	private String picMonitorKey;
	private String picMonitorValue;

	@Override
	public void setPicMonitorInfo(String key, String value) {
		picMonitorKey = key;
		picMonitorValue = value;
	}

	/**
	 * Stores the listener besides passing it on. Passing null clears it, which also stops click
	 * events from being sent.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		this.clickListener = l;
	}

	@Override
	public boolean performClick() {
		// A "click" event of type MGE is sent only while a listener is registered.
		if (clickListener != null) {
			// A failure to send the event is caught and printed, so it never blocks the click
			// itself.
			try {
				DotterManager.getInstance().sendEvent(this, "click", EventName.MGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always reached, so the listener runs whatever happened with tracking.
		return super.performClick();
	}

	// ////////////////////////GA///////////////////
	public void setGAString(String str) {
		gaHelper.setGAString(str);
	}

	// ////////////////////////GA///////////////////
	@Override
	public String getGAString() {
		// Each GA getter and setter forwards to gaHelper. This view holds no GA state of its own
		// beyond gaUserInfo.
		return gaHelper.getGAString();
	}

	@Override
	public GAUserInfo getGAUserInfo() {
		return gaHelper.getGAUserInfo();
	}

	@Override
	public void setGAString(String valueName, EventType eventType) {
		gaHelper.setGAString(valueName, eventType);
	}

	@Override
	public String getGAString(EventType eventType) {
		return gaHelper.getGAString(eventType);
	}

	@Override
	public void setEventInfo(EventInfo eventInfo,
			EventType eventType) {
		gaHelper.setEventInfo(eventInfo, eventType);
	}

	@Override
	public EventInfo getEventInfo(EventType eventType) {
		return gaHelper.getEventInfo(eventType);
	}

	/**
	 * A later setExposeBlockId call overwrites any value read from XML.
	 */
	private String exposeBlockId;

	/**
	 * 设置曝光blockId
	 * 
	 * @param blockId
	 */
	public void setExposeBlockId(String blockId) {
		this.exposeBlockId = blockId;
	}

	/**
	 * Each with* method calls the superclass setter directly and casts the result to this type, so
	 * builder chains can use subclass methods.
	 */
	public DPNetworkImageView withAssetCache(String url, String cachePath,
			DPImageView.CacheType cache) {
		return (DPNetworkImageView) super.setImageWithAssetCache(url,
				cachePath, cache);
	}

	public DPNetworkImageView withImage(String url) {
		return (DPNetworkImageView) super.setImage(url);
	}

	public DPNetworkImageView withImage(String url, DPImageView.CacheType cache) {
		return (DPNetworkImageView) super.setImage(url, cache);
	}

	public DPNetworkImageView withImage(String url,
			DPImageView.CacheType cache, int expiredTime) {
		return (DPNetworkImageView) super.setImage(url, cache, expiredTime);
	}

	public DPNetworkImageView withImage(String url, int resId) {
		return (DPNetworkImageView) super.setImage(url, resId);
	}

	public DPNetworkImageView withProgressPrint(boolean enabled) {
		return (DPNetworkImageView) super.enableProgressPrint(enabled);
	}

	public DPNetworkImageView withRequireBeforeAttach(
			boolean requireBeforeAttach) {
		return (DPNetworkImageView) super
				.setRequireBeforeAttach(requireBeforeAttach);
	}

	public DPNetworkImageView withPlaceholders(int placeHolderStyle,
			int errorImageId, int cornerType) {
		return (DPNetworkImageView) super.setPlaceholders(placeHolderStyle,
				errorImageId, cornerType);
	}

	public DPNetworkImageView withPlaceholders(int placeHolderStyle,
			int errorImageId, int centerInsidePlaceHolder,
			int cornerPlaceHolder, int cornerType) {
		return (DPNetworkImageView) super.setPlaceholders(placeHolderStyle,
				errorImageId, centerInsidePlaceHolder, cornerPlaceHolder,
				cornerType);
	}

	public DPNetworkImageView withPlaceholder(int placeHolderStyle,
			int errorImageId) {
		return (DPNetworkImageView) super.setPlaceholder(placeHolderStyle,
				errorImageId);
	}

	public DPNetworkImageView withPlaceholders(Drawable drawable,
			Drawable errorDrawable, Drawable cornerDrawable) {
		return (DPNetworkImageView) super.setPlaceholders(drawable,
				errorDrawable, cornerDrawable);
	}

	public DPNetworkImageView withPlaceholders(Drawable drawable,
			Drawable errorDrawable, Drawable centerInsideDrawable,
			Drawable cornerDrawable, Drawable emptyDrawable) {
		return (DPNetworkImageView) super.setPlaceholders(drawable,
				errorDrawable, centerInsideDrawable, cornerDrawable, emptyDrawable);
	}

	public DPNetworkImageView withPlaceholder(int state, Drawable drawable) {
		return (DPNetworkImageView) super.setPlaceholder(state, drawable);
	}

	public DPNetworkImageView withPlaceholderAnimation(int state, int anim) {
		return (DPNetworkImageView) super.setPlaceholderAnimation(state, anim);
	}

	public DPNetworkImageView withPlaceholderAnimation(int state, Animation anim) {
		return (DPNetworkImageView) super.setPlaceholderAnimation(state, anim);
	}

	public DPNetworkImageView withPlaceholderScaleType(ImageView.ScaleType scaleType) {
		return (DPNetworkImageView) super.setPlaceholderScaleType(scaleType);
	}

	public DPNetworkImageView withPlaceholderBackgroundColor(int bkColor) {
		return (DPNetworkImageView) super.setPlaceholderBackgroundColor(bkColor);
	}

	public DPNetworkImageView withImageModule(String module) {
		return (DPNetworkImageView) super.setImageModule(module);
	}

	public DPNetworkImageView withLoadingListener(OnLoadingListener listener) {
		return (DPNetworkImageView) super.setOnLoadingListener(listener);
	}

	public DPNetworkImageView withLoadChangeListener(OnLoadChangeListener listener) {
		return (DPNetworkImageView) super.setOnLoadChangeListener(listener);
	}

	public DPNetworkImageView withImageProcessor(ImageProcessor processor) {
		return (DPNetworkImageView) super.setImageProcessor(processor);
	}

	public DPNetworkImageView withNeedReload(boolean needReload) {
		return (DPNetworkImageView) super.setNeedReload(needReload);
	}

	public DPNetworkImageView withForceDownload(boolean forceDownload) {
		return (DPNetworkImageView) super.setForceDownload(forceDownload);
	}

	public DPNetworkImageView withCircle(boolean isCircle) {
		return (DPNetworkImageView) super.setIsCircle(isCircle);
	}

	public DPNetworkImageView withCornerRadius(float radius) {
		return (DPNetworkImageView) super.setCornerRadius(radius);
	}

	public DPNetworkImageView withCornerRadius(int cornerType, float radius) {
		return (DPNetworkImageView) super.setCornerRadius(cornerType, radius);
	}

	public DPNetworkImageView withCornerRadius(float radius, boolean topLeft,
			boolean topRight, boolean bottomLeft, boolean bottomRight) {
		return (DPNetworkImageView) super.setCornerRadius(radius, topLeft,
				topRight, bottomLeft, bottomRight);
	}

	public DPNetworkImageView withCornerRadius(int cornerType, float radius,
			boolean topLeft, boolean topRight, boolean bottomLeft,
			boolean bottomRight) {
		return (DPNetworkImageView) super.setCornerRadius(cornerType, radius,
				topLeft, topRight, bottomLeft, bottomRight);
	}

	public DPNetworkImageView withBorderStrokeWidth(float width) {
		return (DPNetworkImageView) super.setBorderStrokeWidth(width);
	}

	public DPNetworkImageView withBorderStrokeWidth(int cornerType, float width) {
		return (DPNetworkImageView) super.setBorderStrokeWidth(cornerType,
				width);
	}

	public DPNetworkImageView withBorderStrokeColor(int color) {
		return (DPNetworkImageView) super.setBorderStrokeColor(color);
	}

	public DPNetworkImageView withImageSize(int width, int height, int errorResId) {
		return (DPNetworkImageView) super.setImageSize(width, height,
				errorResId);
	}

	public DPNetworkImageView withImageSize(int width, int height) {
		return (DPNetworkImageView) super.setImageSize(width, height);
	}

	public DPNetworkImageView withRequestOption(RequestOption options) {
		return (DPNetworkImageView) super.setRequestOption(options);
	}

	public DPNetworkImageView withFadeInDuration(int fadeInDuration) {
		return (DPNetworkImageView) super.setFadeInDuration(fadeInDuration);
	}

	public DPNetworkImageView withFadeInDisplayEnabled(boolean enabled) {
		return (DPNetworkImageView) super.setFadeInDisplayEnabled(enabled);
	}

	@Override
	protected void onDownloadFailed(ImageRequest imageRequest,
			ImageDownloadResult imageDownloadResult) {
		// Reports only when three checks pass. The callback's request must be the view's current
		// request by identity, so results for an older request are skipped. isReadyForResult must
		// return true, and the request must be an ImageDownloadRequest. The width and height sent
		// are the view's real size unless the target size is 0. For example, targetImageWidth 0
		// sends 0, while targetImageWidth 200 on a 300-pixel-wide view sends 300.
		if (imageRequest == request
				&& isReadyForResult()
				&& request instanceof ImageDownloadRequest) {
			downloadHandled = ImageDownloadHelper.reportPicMonitor(getContext(), getId(),
					targetImageWidth == 0 ? 0 : getWidth(),
					targetImageHeight == 0 ? 0 : getHeight(), getURL(),
					imageDownloadResult, null, picMonitorKey, picMonitorValue);
		}
		// The superclass handles the failure after reporting, and runs even when no report was
		// made.
		super.onDownloadFailed(imageRequest, imageDownloadResult);
	}

	@Override
	protected void onDownloadSucceed(ImageRequest imageRequest,
			ImageDownloadResult imageDownloadResult) {
		// Same checks and size rule as the failure path, so success and failure are reported the
		// same way.
		if (imageRequest == request
				&& isReadyForResult()
				&& request instanceof ImageDownloadRequest) {
			downloadHandled = ImageDownloadHelper.reportPicMonitor(getContext(), getId(),
					targetImageWidth == 0 ? 0 : getWidth(),
					targetImageHeight == 0 ? 0 : getHeight(), getURL(),
					imageDownloadResult, null, picMonitorKey, picMonitorValue);
		}
		// Called after reporting, so the monitor sees the result before the superclass processes
		// it.
		super.onDownloadSucceed(imageRequest, imageDownloadResult);
	}

	/**
	 * Always true here, so reporting depends only on the request checks. A subclass can override
	 * it to suppress reports.
	 */
	protected boolean isReadyForResult() {
		return true;
	}

}
