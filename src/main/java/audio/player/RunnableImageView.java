/*
 * Abstract image view that is also a Runnable; each concrete subclass must supply run().
 */
package audio.player;

import android.content.Context;
import android.widget.ImageView;

public abstract class RunnableImageView extends ImageView implements Runnable {
    	public static final byte defaultMode = 2;

    	public RunnableImageView(Context context) {
    		super(context);
    	}
    }
