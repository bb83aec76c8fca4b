// Stand-in for ijkplayer's player interfaces (tv.danmaku.ijk.media.player), which no registry serves here.
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/** Takes back a SurfaceTexture that a player no longer needs. */
public interface ISurfaceTextureHost {

    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
