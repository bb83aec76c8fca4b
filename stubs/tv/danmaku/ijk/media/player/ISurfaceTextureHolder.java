// Stand-in for ijkplayer's player interfaces (tv.danmaku.ijk.media.player), which no registry serves here.
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/** A player that keeps the SurfaceTexture it draws into. */
public interface ISurfaceTextureHolder {

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
