package co.caldevo.library.ui.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Layers drawn as one, in the order they were added.
 */
public class CompoundBasicLayer extends BasicLayer {
	private final List<BasicLayer> mLayers = new ArrayList<BasicLayer>();
	private WatchFace mWatchFace;

	@Override
	protected void init(WatchFace watchFace) {
		super.init(watchFace);
		mWatchFace = watchFace;
		for (BasicLayer layer : mLayers) {
			layer.init(watchFace);
		}
	}

	/**
	 * A layer added once this one has its face is initialised at once.
	 */
	public void addLayer(BasicLayer layer) {
		mLayers.add(layer);
		if (mWatchFace != null) {
			layer.init(mWatchFace);
		}
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		for (BasicLayer layer : mLayers) {
			layer.draw(watchFace, canvas);
		}
	}
}
