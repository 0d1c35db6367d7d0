package co.caldevo.library.ui.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

/**
 * Draws another layer in its place, so moving the wrapper moves what it wraps.
 */
public class WrapperLayer extends BasicLayer {
	private BasicLayer mWrappedLayer;

	protected void setWrappedLayer(WatchFace watchFace, BasicLayer layer) {
		mWrappedLayer = layer;
		layer.init(watchFace);
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (mWrappedLayer != null) {
			mWrappedLayer.draw(watchFace, canvas);
		}
	}
}
