package co.caldevo.library.ui;

import co.caldevo.library.ui.layers.BasicLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

/**
 * The face that layers are added to and drawn on: the old view face's time, size, centre and
 * state, with the scaled drawables and the layers.
 */
public interface WatchFace extends co.caldevo.library.ui.views.WatchFace {

	public ScaledDrawable getScaledDrawable();

	/**
	 * Initialises the layer with this face and draws it after the layers added before it.
	 */
	public void addLayer(BasicLayer layer);
}
