/*
 * Draws one bookshelf grid cell: either a single book cover or a folder showing up to four small
 * covers, with edge shadows, a title line, selection badges and several animations. Callers fill
 * mChildrenHolder with BookHolder entries, then call setCover, which builds a BookCoverDrawable
 * for a slot through creatDrawable and fills it from the VolleyLoader cache or an asynchronous
 * load; setDrawable then fades the bitmap in. onMeasure derives static layout sizes that every
 * instance shares, so the first cell measured with a positive width fixes the geometry for the
 * rest. onDraw picks its drawing path from isFolder, mIsShowEnlargeBg, isSingleBookMerge and
 * isActionUp. The inner Animation classes interpolate between start and end fields filled by the
 * set*AnimArgs methods, so those fields must be set before an animation starts.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import com.cherry.entertainment.R;

import book.BookHolder;
import book.BookState;

import app.bookshelf.cover.BookCountDrawable;
import app.bookshelf.cover.BookCoverDrawable;
import app.bookshelf.cover.SelectDrawable;

import java.util.ArrayList;

import listener.BgAnimationListener;
import listener.FolderSelectAllListener;
import listener.StartViewVisibleListener;
import listener.TransAnimationListener;

import book.BookFileChecker;
import book.BookFormatChecker;
import app.bookshelf.BookShelfHelper;

import util.BitmapUtil;
import util.StringUtil;

/**
 * Extends ImageView, but onDraw never calls super.onDraw, so the ImageView's own image is not
 * painted; every visible element comes from the drawables and bitmaps held in the fields below.
 */
public class BookImageView extends ImageView {

    /**
     * Normal draws no badge; drawBook draws the edit badge for Edit and the selected badge for
     * Selected. The folder touch area only responds when the status is not Normal.
     */
    public enum ImageStatus {
        Normal, Edit, Selected
    }

    /**
     * Caps mChildrenHolder in addChildHolder and insertChildHolder, which matches the four corner
     * slots; it is not final, so changing it also changes those limits.
     */
    public static int MAX_SHOW_CHILD = 4;
    /**
     * Corner positions 0 to 3 double as indexes into mChildrenHolder, and the center position 10
     * is used for a single book, with callers mapping it to holder 0. startCoverAnimation maps a
     * corner p to fade slot p + 1 and the center to slot 0. mAdjustPaddingFirstLine is 0 and is
     * only added to row offsets in drawBooks.
     */
    public static final int mAdjustPaddingFirstLine = 0;
    public static final int mBookBottomLeftPosition = 2;
    public static final int mBookBottomRightPosition = 3;
    public static final int mBookCenterPosition = 10;
    public static final int mBookTopLeftPosition = 0;
    public static final int mBookTopRightPosition = 1;
    /**
     * Vertical gap above the cover; onMeasure copies it into BKSH_PADDING_TOP, which onDraw
     * translates the canvas by. BOOK_OTHER_HEIGHT reads it once at class load, so a later change
     * here does not reach that constant.
     */
    public static int mPaddingTop = Util.dipToPixel(APP.getAppContext(), 20);
    /**
     * Thickness of the shadow strips that drawShader places outside the cover: left and right
     * share mBookShaderBgLR, the top strip uses mBookShaderBgT and the bottom strip
     * mBookShaderBgB.
     */
    public static final int mBookShaderBgLR = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int mBookShaderBgT = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int mBookShaderBgB = Util.dipToPixel(APP.getAppContext(), 10);
    /**
     * Space between the view edge and the cover; the cover, its shadow and the folder grid are all
     * drawn relative to the point (mBookPaddingBGLeft, mBookPaddingBGTop) after the top-padding
     * translate.
     */
    public static final int mBookPaddingBGLeft = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int mBookPaddingBGRight = mBookPaddingBGLeft;
    public static final int mBookPaddingBGTop = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int mBookPaddingBGBottom = mBookPaddingBGTop;
    /**
     * How far the highlight background grows past the cover on each side when setEnlargeBgAnimArgs
     * or setReduceBgAnimArgs sets up the background animation.
     */
    public static final int mBookEnlargeValue = Util.dipToPixel(APP.getAppContext(), 5);
    /**
     * Inner margins of the folder grid; left and right stay fixed, while top and bottom are
     * recomputed in onMeasure so the two rows of small covers sit centred vertically inside the
     * cover area.
     */
    public static final int mInnerBookPaddingLeft = Util.dipToPixel(APP.getAppContext(), 6);
    public static final int mInnerBookPaddingRight = mInnerBookPaddingLeft;
    public static int mInnerBookPaddingTop = mInnerBookPaddingRight;
    public static int mInnerBookPaddingBottom = mInnerBookPaddingRight;
    /**
     * Gap between the two columns and, through mInnerBookVelPadding, between the two rows of small
     * covers.
     */
    public static final int mInnerBookHorPadding = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int mInnerBookVelPadding = mInnerBookHorPadding;
    /**
     * Extra downward offset that drawBooks adds only to the bottom row of small covers.
     */
    public static final int mAdjustPaddingSecondLine = Util.dipToPixel(APP.getAppContext(), 2);
    /**
     * Layout sizes start at -1 to mean "not measured yet"; they are static, so every instance sees
     * the values written by whichever onMeasure computed them. The cover loaders pass 0 instead of
     * -1 as the requested size.
     */
    public static int mInnerBookWidth = -1;
    public static int mInnerBookHeight = -1;
    public static int mSingleBookWidth = -1;
    public static int mSingleBookHeight = -1;
    public static int mImageViewWidth = -1;
    public static int mImageViewHeight = -1;
    public static int mCenterImageviewWidth = -1;
    public static int mCenterSmallImageviewWidth = -1;
    /**
     * The default is replaced in onMeasure by mInnerBookWidth / mSingleBookWidth; for example a
     * 300 px cover with 141 px small covers gives 0.47, the end scale for the single-book shrink
     * animation.
     */
    public static float mScaleSmallInner = 0.4022F; // 最终放大倍数取中间图与小图宽高比例更精准
    /**
     * BKSH_IMAGE_VIEW_HEIGHT doubles as the "already measured" flag: once it is not -1, onMeasure
     * reuses the static sizes instead of deriving them again. BKSH_PADDING_TOP stays -1 until that
     * first full measure.
     */
    public static int BKSH_IMAGE_VIEW_HEIGHT = -1;
    public static int BKSH_CENTER_IMAGE_VIEW_HEIGHT_TOP = -1;
    public static int BKSH_CENTER_IMAGE_VIEW_HEIGHT_BOTTOM = -1;
    public static int BKSH_CENTER_SMALL_IMAGE_VIEW_HEIGHT = -1;
    public static int BKSH_PADDING_TOP = -1;
    /**
     * CHAP_TEXT_HEIGHT and TEXT_DISTANCE are 0 dp, so BOOK_BOTTOM_HEIGHT equals the name height.
     * BOOK_OTHER_HEIGHT is everything except the cover: with 20, 10, 10 and 33 px it is 73, and
     * getImageViewHeight adds the cover height, so a 400 px cover gives a 473 px cell.
     */
    public static final int BOOK_NAME_HEIGHT = Util.dipToPixel(APP.getAppContext(), 33);
    public static final int CHAP_TEXT_HEIGHT = Util.dipToPixel(APP.getAppContext(), 0);
    public static final int TEXT_DISTANCE = Util.dipToPixel(APP.getAppContext(), 0);
    public static final int BOOK_BOTTOM_HEIGHT = BOOK_NAME_HEIGHT + CHAP_TEXT_HEIGHT + TEXT_DISTANCE;
    public static final int BOOK_OTHER_HEIGHT = mPaddingTop + mBookPaddingBGTop
            + mBookPaddingBGBottom + BOOK_BOTTOM_HEIGHT;
    /**
     * Resolved in init(Context); the light color is the resting background and the start of an
     * enlarge, the dark one its end, and clearChild restores this pair.
     */
    public int mLightBgColor;
    public int mDarkBgColor;
    /**
     * Fired from onTouchEvent with mClassName when a tap ends inside mFolderTouchRect;
     * mFolderTouchHeight is the side length of that square touch area.
     */
    public FolderSelectAllListener mOnFolderSelectAllListener;
    public int mFolderTouchHeight;
    public TextPaint mTextPaint;
    /**
     * Holds the coverType of the last drawable built by creatDrawable, so with several slots the
     * most recent one decides how onTouchEvent behaves.
     */
    public int mCoverType;    // 30表示来自ad提供的封面
    /**
     * Latest progress written by CoverAnimation; setDrawableInterpolatedTime adds it to each slot
     * offset, and startAnimation folds it into the offsets before a new fade restarts.
     */
    public float interpolatedTime;
    /**
     * isActionUp makes folder drawing use the animated positions, isSingleBookMerge does the same
     * for the single cover, and isBgEnlarge is only cleared in clearChild.
     */
    public boolean isActionUp;
    public boolean isBgEnlarge;
    public boolean isSingleBookMerge;
    /**
     * Chooses which do*BookTranslateAnima runs in doBooksTranslateAnima; any value outside 1 to 4
     * draws no small covers while that animation path is active.
     */
    public int mBookCounts;
    /**
     * mBookCoverDrawable is laid out at the full cover size for a single book; the four corner
     * drawables use the small inner size and are drawn only for folders.
     */
    public BookCoverDrawable mBookCoverBottomLeftDrawable;
    public BookCoverDrawable mBookCoverBottomRightDrawable;
    public BookCoverDrawable mBookCoverDrawable;
    public BookCoverDrawable mBookCoverTopLeftDrawable;
    public BookCoverDrawable mBookCoverTopRightDrawable;
    /**
     * Name handed to the select-all listener; an empty or null name keeps the listener from
     * firing.
     */
    public String mClassName;
    /**
     * Built once by the no-argument init() and applied to the center cover while it is pressed.
     */
    public ColorMatrixColorFilter mColorMatrixColorFilter;
    /**
     * Shared paint and rectangle reused on every frame by doBGChangeAnima and drawBackgroud.
     */
    public Paint mFolderBGPaint;
    public RectF mFolderBGRect;
    /**
     * Each listener gets onStateChanged(1) when its animation starts and 2 when it ends;
     * mIStartViewVisibleListener instead gets 1 after every onDraw.
     */
    public BgAnimationListener mIBgAnimationListener;
    public StartViewVisibleListener mIStartViewVisibleListener;
    public TransAnimationListener mITransAnimationListener;
    /**
     * When true, onDraw paints the animated background rectangle; for a folder it then replaces
     * the folder background bitmap.
     */
    public boolean mIsShowEnlargeBg;
    public SelectDrawable mSelectDrawable;
    /**
     * Recomputed on every onDraw as the top-right corner square, in view coordinates, so it
     * matches MotionEvent positions without the canvas translate.
     */
    public Rect mFolderTouchRect;
    /**
     * Loaded eagerly in init(Context); loadShaderBitmaps reloads any of the four shadow bitmaps
     * that has become null before each shadow draw.
     */
    public Bitmap mShaderLeftBitmap;
    public Bitmap mShaderRightBitmap;
    public Bitmap mShaderTopBitmap;
    public Bitmap mShaderBottomBitmap;
    public Bitmap mFolderBgBitmap;
    public Rect mShaderRect;
    /**
     * Animation coordinates: the suffix-less fields belong to the center cover, suffixes 1 to 4 to
     * the top-left, top-right, bottom-left and bottom-right covers. Start and end values come from
     * the set*AnimArgs methods, the animations write the current values, and the
     * do*BookTranslateAnima methods read them.
     */
    public float mStartAnimationX = 0.0f;
    public float mStartAnimationX1 = 0.0f;
    public float mStartAnimationX2 = 0.0f;
    public float mStartAnimationX3 = 0.0f;
    public float mStartAnimationX4 = 0.0f;
    public float mStartAnimationY = 0.0f;
    public float mStartAnimationY1 = 0.0f;
    public float mStartAnimationY2 = 0.0f;
    public float mStartAnimationY3 = 0.0f;
    public float mStartAnimationY4 = 0.0f;
    public float mEndAnimationX = 0.0f;
    public float mEndAnimationX1 = 0.0f;
    public float mEndAnimationX2 = 0.0f;
    public float mEndAnimationX3 = 0.0f;
    public float mEndAnimationX4 = 0.0f;
    public float mEndAnimationY = 0.0f;
    public float mEndAnimationY1 = 0.0f;
    public float mEndAnimationY2 = 0.0f;
    public float mEndAnimationY3 = 0.0f;
    public float mEndAnimationY4 = 0.0f;
    public float mCurrentAnimationX = 0.0f;
    public float mCurrentAnimationX1 = 0.0f;
    public float mCurrentAnimationX2 = 0.0f;
    public float mCurrentAnimationX3 = 0.0f;
    public float mCurrentAnimationX4 = 0.0f;
    public float mCurrentAnimationY = 0.0f;
    public float mCurrentAnimationY1 = 0.0f;
    public float mCurrentAnimationY2 = 0.0f;
    public float mCurrentAnimationY3 = 0.0f;
    public float mCurrentAnimationY4 = 0.0f;
    /**
     * drawPushToFolderBookCount draws only while this is above 0 on a folder; the delayed step in
     * setPushFolderBookCount sets it back to 0.
     */
    public int mPushToFolderBookCounts = 0; // 推入到文件夹的图书数量
    public BookCountDrawable mPushToFolderBookCountDrawable = null;// 推入到文件夹的动图数量
    public final int PUSH_BOOK_COUNT_DRAWABLE_WIDTH = Util.dipToPixel(getContext(), 32);// 推入文件夹图书数量Drawable宽
    public final int PUSH_BOOK_COUNT_DRAWABLE_HEIGHT = Util.dipToPixel(getContext(), 32);// 推入文件夹图书数量Drawable高
    /**
     * Filled in onMeasure; isPressed(MotionEvent) hit-tests against it, so that method relies on a
     * measure having run first.
     */
    public Rect mSingleBookBounds = null; //单本书 在ImageView区域
    public float mCurrentScaleOnAnimation = 1.0f;
    public float mStartScaleOnAnimation = 1.0f;
    public float mEndScaleOnAnimation = 1.0f;
    /**
     * These initial values read the static cover size at construction, which may still be -1;
     * setEnlargeBgAnimArgs, setReduceBgAnimArgs and clearChild write the values actually used.
     */
    public float mStartBGAnimationLeft = mBookPaddingBGLeft;
    public float mStartBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth;
    public float mStartBGAnimationTop = mBookPaddingBGTop;
    public float mStartBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight;
    public float mEndBGAnimationLeft = 0.0f;  //挤满整个ImageView
    public float mEndBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth + mBookPaddingBGRight;
    public float mEndBGAnimationTop = 0.0f;
    public float mEndBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight + mBookPaddingBGBottom;
    public float mCurrentBGAnimationLeft = 0.0f;
    public float mCurrentBGAnimationRight = 0.0f;
    public float mCurrentBGAnimationTop = 0.0f;
    public float mCurrentBGAnimationBottom = 0.0f;
    public int mStartBGColor;
    public int mEndBGColor;
    public int mCurrentBGColor;
    /**
     * Scratch transformation reused by drawSelectStatus and drawPushToFolderBookCount to read the
     * current frame of mScaleAnimation.
     */
    public Transformation mDrawingTransform = new Transformation();
    /**
     * One reusable instance per animation kind; each inner class writes this view's current*
     * fields and asks for a redraw.
     */
    public TranslateBooksAnimation mTranslateBookAnimation = new TranslateBooksAnimation();
    public TranslateBookAnimation mTranslateSingleBookAnimation = new TranslateBookAnimation();
    public FolderBGChangeAnimation mBGChangeAnimation = new FolderBGChangeAnimation();
    /**
     * Main switch in onDraw between the single-cover path and the folder path with background,
     * grid and count badges.
     */
    public boolean isFolder = false;
    /**
     * Per-instance copies of the static centre heights; onMeasure assigns them in both branches.
     */
    public int mCenterImageviewHeightTop = -1;
    public int mCenterImageviewHeightBottom = -1;
    public int mCenterSmallImageviewHeight = -1;
    public Drawable mFolderBackgroundDrawable = null;
    /**
     * Count of selected books in the folder; decFolderSelectedBookCounts keeps it from going below
     * 0, and drawBookCount shows "99+" from 100 upward.
     */
    public int mFolderSelectedBookCounts = 0;
    public int mFoloderBgAlpha = 64;
    /**
     * Never passed to View.startAnimation; drawSelectStatus and drawPushToFolderBookCount start it
     * on their first frame and read its scale on each draw.
     */
    public ScaleAnimation mScaleAnimation = null;
    /**
     * Order decides the slot: index 0 is top-left, or the center when only one book exists.
     * addChildHolder and insertChildHolder reject duplicates by equals and never exceed
     * MAX_SHOW_CHILD.
     */
    public ArrayList<BookHolder> mChildrenHolder = new ArrayList<>();
    public ImageStatus mImageStatus = ImageStatus.Normal; //图书状态，用来绘制不同drawable
    /**
     * clearChild sets both to null, so drawName, drawChapText and onMeasure skip them until
     * setNameDrawable or setChapDrawable supplies new ones.
     */
    public LinesTextDrawable mChapTextDrawable = new LinesTextDrawable();
    public LinesTextDrawable mNameTextDrawable = new LinesTextDrawable();
    /**
     * Set on ACTION_DOWN and returned for every event of the gesture, so a touch that starts
     * outside the folder corner is not consumed.
     */
    public boolean mIsFolderTouched = false;
    public CoverAnimation mCoverAnimation = new CoverAnimation();
    /**
     * Fade offsets: slot 0 is the center cover, 1 to 4 the corners. -1 means no fade for that
     * slot; otherwise alpha is this offset plus interpolatedTime, capped at 1.
     */
    public float[] mCoverInterpolatedTimes = new float[]{-1f, -1f, -1f, -1f, -1f};

    /**
     * Every constructor ends in init(Context), so colors, paints and shadow bitmaps exist before
     * the first measure or draw.
     */
    public BookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from CoverAnimation's end listener; it restarts the voice animation on every cover
     * drawable that exists.
     */
    public static void onCoverAnimationEnd(BookImageView bookImageView) {
        bookImageView.refreshCovers();
    }

    /**
     * Returns the cell to an empty, unselected single-book state: holders, corner drawables and
     * text drawables are dropped and the background animation values reset. mBookCoverDrawable,
     * mCoverType and isFolder are left as they are.
     */
    public void clearChild() {
        mChildrenHolder.clear();
        mBookCoverTopLeftDrawable = mBookCoverTopRightDrawable = mBookCoverBottomLeftDrawable =
                mBookCoverBottomRightDrawable = null;
        mChapTextDrawable = mNameTextDrawable = null;
        mCurrentBGAnimationLeft = mCurrentBGAnimationRight = mCurrentBGAnimationTop = mCurrentBGAnimationBottom = 0.0f;
        mStartBGColor = mCurrentBGColor = mLightBgColor;
        mEndBGColor = mDarkBgColor;
        isBgEnlarge = false;
        mIsShowEnlargeBg = false;
        mImageStatus = ImageStatus.Normal;
    }

    /**
     * Looks for the first holder whose bookPath equals bookPath, records the new coverPath and
     * pushes the bitmap from VolleyLoader straight into that slot's drawable. It returns true
     * whenever a holder matched, even if that slot had no drawable yet, and false for an empty
     * bookPath or no match.
     */
    public boolean setCover(String bookPath, String path) {
        if (StringUtil.isEmpty(bookPath)) {
            return false;
        }

        boolean bRet = false;

        int childCount = getChildHolderCount();
        for (int i = 0; i < childCount; ++ i) {
            BookHolder bookHolder = getChildHolderAt(i);
            LOG.I("LOF", "holder.mBookPath:" + bookHolder.bookPath + " bookPath:"+bookPath);
            // With a single holder the slot is the center, so index 0 maps to position 10; with
            // three holders, index 2 maps to the bottom-left position.
            int position  = (childCount == 1 ? BookImageView.mBookCenterPosition : i);
            if (bookHolder.bookPath.equals(bookPath)) {
                bookHolder.coverPath = path;
                BookCoverDrawable coverDrawable = getPostionDrawable(position);
                if (coverDrawable != null) {
                    Bitmap bitmap = VolleyLoader.getInstance().get(path, mSingleBookWidth, mSingleBookHeight);
                    coverDrawable.setCover(bitmap);
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * Fills the slot for the holder at this position, with the center mapped to holder 0, and does
     * nothing when no such holder exists. It copies the state code, decides the file flags,
     * rebuilds the drawable through creatDrawable and then fetches the cover with
     * setCover(BookHolder, int).
     */
    public void setCover(Context context, int position, Bitmap bitmap, String path, boolean complete, boolean cloud,
                         boolean isVoice, boolean isAnimation) {

        BookHolder bookHolder =
                position == BookImageView.mBookCenterPosition ? getChildHolderAt(0) : getChildHolderAt(position);

        if (bookHolder == null) {
            return;
        }

        BookState bookState = bookHolder.bookState;
        if (bookState != null) {
            bookHolder.stateCode = bookState.code;
        }

        bookHolder.coverPath = path;

        // A bookId of 0 makes both checks false, and the same test is passed below as the isAd
        // flag.
        boolean isFileExist = bookHolder.bookId != 0 && BookFileChecker.getInstance().isBookFileExists(String.valueOf(bookHolder.bookId));
        boolean isFormatSupport = bookHolder.bookId != 0 && BookFormatChecker.getInstance().isSupported(String.valueOf(bookHolder.bookId));

        if (!isFileExist && isFormatSupport) { // 只有在该缓存文件不存在，并且文件格式支持的情况下，才改变本地文件的状态。
            bookHolder.isLocal = false;
        }
        // holder.isLocal becomes setDownloading, isLocalFormat enables voice, and "file exists or
        // format supported" becomes the limit-free flag on the new drawable.
        creatDrawable(context, position, bookHolder.bookName, bookHolder.bookPath, bitmap, bookHolder.bookState, complete, cloud, bookHolder.bookType, bookHolder.coverType, bookHolder.timeLong, bookHolder.fileSize, bookHolder.date, bookHolder.isLocal, bookHolder.isLocalFormat, (bookHolder.bookId == 0), (isFileExist || isFormatSupport), bookHolder.isEpubFpFile);
        setCover(bookHolder, position);
    }

    /**
     * Replaces the drawable for one slot with a new BookCoverDrawable and always overwrites
     * mCoverType, even for a position that matches no case and so builds nothing. The center
     * drawable is full size and not compact; each corner drawable is compact, gets default sizes
     * 35 and 48, and is laid out at the small inner size.
     */
    public void creatDrawable(Context context, int position, String bookName, String filePath, Bitmap bitmap,
                              BookState bs, boolean complete, boolean cloud, byte bookType, int coverType, int timeLong,
                              int fileSize, String date, boolean isLocal, boolean isLocalFormat, boolean isAd,
                              boolean isNeedUpload, boolean isEpubFpFile) {

        mCoverType = coverType;
        switch (position) {
            case mBookCenterPosition:
                mBookCoverDrawable =
                        new BookCoverDrawable(context, bookName, filePath, bitmap, bs, complete, cloud, bookType,
                                coverType, timeLong, fileSize, date, isAd);
                mBookCoverDrawable.setCompact(false);
                mBookCoverDrawable.setLimitFreeVisible(isNeedUpload);
                mBookCoverDrawable.setDownloading(isLocal);
                // If the static sizes are still -1 here, initDrawableBound in the next onMeasure
                // lays the drawable out again with real sizes.
                mBookCoverDrawable.layout(0, 0, mSingleBookWidth, mSingleBookHeight);
                mBookCoverDrawable.enableVoice(isLocalFormat, this);
                break;
            case mBookTopLeftPosition:
                mBookCoverTopLeftDrawable =
                        new BookCoverDrawable(context, bookName, filePath, bitmap, bs, complete, cloud, bookType,
                                coverType, timeLong, fileSize, date, isAd);
                mBookCoverTopLeftDrawable.defaultWidth = 35;
                mBookCoverTopLeftDrawable.defaultHeight = 48;
                mBookCoverTopLeftDrawable.setCompact(true);
                mBookCoverTopLeftDrawable.setLimitFreeVisible(isNeedUpload);
                mBookCoverTopLeftDrawable.setDownloading(isLocal);
                mBookCoverTopLeftDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
                mBookCoverTopLeftDrawable.enableVoice(isLocalFormat, this);
                break;
            case mBookTopRightPosition:
                mBookCoverTopRightDrawable =
                        new BookCoverDrawable(context, bookName, filePath, bitmap, bs, complete, cloud, bookType,
                                coverType, timeLong, fileSize, date, isAd);
                mBookCoverTopRightDrawable.defaultWidth = 35;
                mBookCoverTopRightDrawable.defaultHeight = 48;
                mBookCoverTopRightDrawable.setCompact(true);
                mBookCoverTopRightDrawable.setLimitFreeVisible(isNeedUpload);
                mBookCoverTopRightDrawable.setDownloading(isLocal);
                mBookCoverTopRightDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
                mBookCoverTopRightDrawable.enableVoice(isLocalFormat, this);
                break;
            case mBookBottomLeftPosition:
                mBookCoverBottomLeftDrawable =
                        new BookCoverDrawable(context, bookName, filePath, bitmap, bs, complete, cloud, bookType,
                                coverType, timeLong, fileSize, date, isAd);
                mBookCoverBottomLeftDrawable.defaultWidth = 35;
                mBookCoverBottomLeftDrawable.defaultHeight = 48;
                mBookCoverBottomLeftDrawable.setCompact(true);
                mBookCoverBottomLeftDrawable.setLimitFreeVisible(isNeedUpload);
                mBookCoverBottomLeftDrawable.setDownloading(isLocal);
                mBookCoverBottomLeftDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
                mBookCoverBottomLeftDrawable.enableVoice(isLocalFormat, this);
                break;
            case mBookBottomRightPosition:
                mBookCoverBottomRightDrawable =
                        new BookCoverDrawable(context, bookName, filePath, bitmap, bs, complete, cloud, bookType,
                                coverType, timeLong, fileSize, date, isAd);
                mBookCoverBottomRightDrawable.defaultWidth = 35;
                mBookCoverBottomRightDrawable.defaultHeight = 48;
                mBookCoverBottomRightDrawable.setCompact(true);
                mBookCoverBottomRightDrawable.setLimitFreeVisible(isNeedUpload);
                mBookCoverBottomRightDrawable.setDownloading(isLocal);
                mBookCoverBottomRightDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
                mBookCoverBottomRightDrawable.enableVoice(isLocalFormat, this);
                break;
        }

    }

    /**
     * 获取封面
     */
    public void setCover(BookHolder bookHolder, int position) {
        if (TextUtils.isEmpty(bookHolder.coverPath)) {
            bookHolder.coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(BookShelfHelper.buildCoverUrl(bookHolder.coverType, bookHolder.bookId));
        }
        if (bookHolder.coverType == 13) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            Bitmap cacheBitmap =
                VolleyLoader.getInstance().getCachedBitmap(bookHolder.coverPath, mSingleBookWidth == -1 ? 0 : mSingleBookWidth,
                    mSingleBookHeight == -1 ? 0 : mSingleBookHeight);
            if (!BitmapUtil.isInvalidBitmap(cacheBitmap)) {
                setDrawable(position, cacheBitmap, false);
            } else {
                loadImage(bookHolder, position);
            }
        }
    }

    /**
     * Asynchronous fetch of the cover URL into coverPath; errors are ignored and leave the slot as
     * it was. The callback looks the holder up again by position, because the holders may have
     * changed while the request ran.
     */
    public void loadImage(BookHolder bookHolder, final int position) {
        VolleyLoader.getInstance()
                .get(this, BookShelfHelper.buildCoverUrl(bookHolder.coverType, bookHolder.bookId), bookHolder.coverPath, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (BitmapUtil.isInvalidBitmap(response.mBitmap)) {
                            return;
                        }
                        BookHolder bookHolder =
                                (position == BookImageView.mBookCenterPosition) ? getChildHolderAt(0) :
                                        getChildHolderAt(position);
                        // A response is applied only if its cache key still equals the slot
                        // holder's coverPath, so a late bitmap for a book that no longer sits in
                        // this slot is dropped; a successful load fades in.
                        if (response != null && response.mCacheKey != null && bookHolder != null
                                && response.mCacheKey.equals(bookHolder.coverPath)) {
                            if (!BitmapUtil.isInvalidBitmap(response.mBitmap)) {
                                setDrawable(position, response.mBitmap, true);
                            }
                        }
                    }
                }, mSingleBookWidth == -1 ? 0 : mSingleBookWidth,
                        mSingleBookHeight == -1 ? 0 : mSingleBookHeight, position);
    }

    /**
     * Returns false here, so drawShader never draws the bottom shadow strip unless an override
     * returns true.
     */
    public boolean isFolderView() {
        return false;
    }

    /**
     * When the width is 0 or less, or the static sizes were already computed, only the
     * per-instance heights and bounds are refreshed from the statics. Otherwise this width sets
     * all static sizes, which then apply to every cell until BKSH_IMAGE_VIEW_HEIGHT is -1 again.
     * The height spec is ignored; the measured height is always mImageViewHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (imageViewWidth <= 0 || BKSH_IMAGE_VIEW_HEIGHT != -1) {

            mCenterImageviewHeightTop = getCenterTopHeight();
            mImageViewHeight = getImageViewHeight();
            mCenterImageviewHeightBottom = getCenterBottomHeight();
            mCenterSmallImageviewHeight = getCenterSmallHeight();
            mSingleBookBounds = new Rect(mBookPaddingBGLeft, mPaddingTop + mBookPaddingBGTop, mImageViewWidth - mBookPaddingBGRight, mImageViewHeight - mBookPaddingBGBottom);
        } else {
            // 图书宽度 = GV宽度 - 左边距 - 右边距
            mSingleBookWidth = imageViewWidth - BookImageView.mBookPaddingBGLeft
                    - BookImageView.mBookPaddingBGRight;
            // 在3:4的比例下
            // 图书高度
            mSingleBookHeight = ((mSingleBookWidth << 2) / 3);
            // 内部相册宽度 = (图书宽度 - 相册内部左右边距 - 相册内部横向间距) / 2
            mInnerBookWidth = (mSingleBookWidth - BookImageView.mInnerBookPaddingLeft
                    - BookImageView.mInnerBookPaddingRight - BookImageView.mInnerBookHorPadding) >> 1;
            // Example with a 320 px width, 10 px paddings, 6 px inner margins and a 5 px gap: the
            // cover is 300 x 400 ((300 << 2) / 3), and the small covers are (300 - 17) >> 1 = 141
            // wide and 188 tall.
            mInnerBookHeight = ((mInnerBookWidth << 2) / 3);

            // Centres the two rows: (400 - 2 * 188 - 5) >> 1 = 9 px above and below them in the
            // example.
            mInnerBookPaddingBottom = mInnerBookPaddingTop = (mSingleBookHeight - (mInnerBookHeight << 1) - mInnerBookVelPadding) >> 1;

            BKSH_PADDING_TOP = mPaddingTop;
            // getCenterTopHeight must run after mSingleBookHeight is set, and
            // getCenterBottomHeight below must run after both mImageViewHeight and
            // mCenterImageviewHeightTop, so this order matters.
            BKSH_CENTER_IMAGE_VIEW_HEIGHT_TOP = mCenterImageviewHeightTop = getCenterTopHeight();
            mCenterImageviewWidth = imageViewWidth >> 1;
            // The ratio between small and full cover width, 141 / 300 = 0.47 in the example,
            // becomes the end scale of the single-book shrink.
            mScaleSmallInner = (float) mInnerBookWidth / (float) mSingleBookWidth; //实际放大倍数等于这个

            BKSH_IMAGE_VIEW_HEIGHT = mImageViewHeight = getImageViewHeight();
            mImageViewWidth = imageViewWidth;
            mCenterImageviewHeightBottom = getCenterBottomHeight();

            // X of the top-left small cover's centre: 10 + 6 + (141 >> 1) = 86 in the example.
            mCenterSmallImageviewWidth = BookImageView.mBookPaddingBGLeft + BookImageView.mInnerBookPaddingLeft + (mInnerBookWidth >> 1);
            BKSH_CENTER_SMALL_IMAGE_VIEW_HEIGHT = mCenterSmallImageviewHeight = getCenterSmallHeight();

            // The book rectangle in view coordinates, running down to the bottom padding below the
            // title; in the example it is (10, 30, 310, 463).
            mSingleBookBounds = new Rect(mBookPaddingBGLeft, mPaddingTop + mBookPaddingBGTop, mImageViewWidth - mBookPaddingBGRight, mImageViewHeight - mBookPaddingBGBottom);
        }
        // Drawables created before the sizes were known were laid out with -1; this lays all
        // existing ones out with the current sizes.
        initDrawableBound();

        if (mNameTextDrawable != null) { //设置书名图片大小
            int width = getNameTextWidth();
            mNameTextDrawable.setBounds(0, 0, width, BOOK_NAME_HEIGHT);
            mNameTextDrawable.measure();
        }
        if (mChapTextDrawable != null) { //设置章节图片大小
            int width = getNameTextWidth();
            mChapTextDrawable.setBounds(0, 0, width, CHAP_TEXT_HEIGHT);
            mChapTextDrawable.measure();
        }

        setMeasuredDimension(imageViewWidth, mImageViewHeight);
    }

    public void initDrawableBound() {
        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.layout(0, 0, mSingleBookWidth, mSingleBookHeight);
        }
        if (mBookCoverTopLeftDrawable != null) {
            mBookCoverTopLeftDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
        }
        if (mBookCoverTopRightDrawable != null) {
            mBookCoverTopRightDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
        }
        if (mBookCoverBottomLeftDrawable != null) {
            mBookCoverBottomLeftDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
        }
        if (mBookCoverBottomRightDrawable != null) {
            mBookCoverBottomRightDrawable.layout(0, 0, mInnerBookWidth, mInnerBookHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: width 320, right padding 10 and touch size 40 give the rectangle (270, 0, 320,
        // 70).
        if (mFolderTouchRect != null) {
            // 文件夹选择的点击区域
            mFolderTouchRect.set(getMeasuredWidth() - mBookPaddingBGRight - mFolderTouchHeight, 0, getMeasuredWidth(), mPaddingTop + mBookPaddingBGTop + mFolderTouchHeight);
        }

        // Everything after this point is drawn relative to the top padding; the shadow goes first
        // so the cover and background cover its inner edge.
        canvas.translate(0, getImagePaddingTop());
        drawShader(canvas);
        // Single book: the optional animated background goes under the cover, and during a merge
        // the scaled, moving cover replaces the static one.
        if (!isFolder) {
            if (mIsShowEnlargeBg) {
                doBGChangeAnima(canvas);
            }
            if (isSingleBookMerge) {  //动画
                do0BookTranslateAnima(canvas);
            } else {
                drawBook(canvas);
            }
        } else {
            // Folder: the animated background replaces the folder bitmap while it runs, then the
            // small covers, the selection badge or count, and the push-in count are drawn on top.
            if (mIsShowEnlargeBg) {
                doBGChangeAnima(canvas);
            } else {
                drawBackgroud(canvas);
            }
            if (isActionUp) {
                doBooksTranslateAnima(canvas);
            } else {
                drawBooks(canvas);
            }
            drawBookCount(canvas);
            drawPushToFolderBookCount(canvas);

        }
        drawName(canvas);
        drawChapText(canvas);
        // Fires after every frame, not only the first one.
        if (mIStartViewVisibleListener != null) {
            mIStartViewVisibleListener.onStateChanged(1);
        }
    }

    /**
     * A cover type of 30 hands all events to ImageView. Otherwise returning mIsFolderTouched from
     * ACTION_DOWN decides whether the rest of the gesture reaches this view at all, so the
     * ACTION_UP branch only runs for gestures that began inside the folder corner, and it must
     * also end there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCoverType == 30) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsFolderTouched = isFolderSelectedEvent((int) event.getX(), (int) event.getY());
        } else if (action == MotionEvent.ACTION_UP && isFolderSelectedEvent((int) event.getX(), (int) event.getY())
                && mOnFolderSelectAllListener != null && !TextUtils.isEmpty(mClassName)) {
            mOnFolderSelectAllListener.onFolderSelectAll(mClassName);
        }
        return mIsFolderTouched;
    }

    private void refreshCovers() {
        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.startVoiceAnimation();
        }
        if (mBookCoverBottomLeftDrawable != null) {
            mBookCoverBottomLeftDrawable.startVoiceAnimation();
        }
        if (mBookCoverBottomRightDrawable != null) {
            mBookCoverBottomRightDrawable.startVoiceAnimation();
        }
        if (mBookCoverTopLeftDrawable != null) {
            mBookCoverTopLeftDrawable.startVoiceAnimation();
        }
        if (mBookCoverTopRightDrawable != null) {
            mBookCoverTopRightDrawable.startVoiceAnimation();
        }
    }

    /**
     * Draws the full-size cover at the padding offset with the current status, then the edit or
     * selected badge over its top-right corner.
     */
    public void drawBook(Canvas canvas) {
        if (mBookCoverDrawable != null) {
            canvas.save();
            canvas.translate(mBookPaddingBGLeft, mBookPaddingBGTop);
            mBookCoverDrawable.setImageStatus(mImageStatus);
            mBookCoverDrawable.draw(canvas);
            canvas.restore();
        }
        if (mImageStatus == ImageStatus.Edit) {
            drawSelectStatus(canvas, SelectDrawable.MODE_EDIT);
        } else if (mImageStatus == ImageStatus.Selected) {
            drawSelectStatus(canvas, SelectDrawable.MODE_SELECTED);
        }
    }

    /**
     * Draws the shadow strips relative to the cover origin; for a 300 x 400 cover with 5 px
     * strips: left (-5, 0, 0, 400), right (300, 0, 305, 400), top (-5, -5, 305, 0).
     */
    public void drawShader(Canvas canvas) {
        loadShaderBitmaps();
        canvas.save();
        canvas.translate(mBookPaddingBGLeft, mBookPaddingBGTop);
        //左边
        mShaderRect.set(-mBookShaderBgLR, 0, 0, mSingleBookHeight);
        canvas.drawBitmap(mShaderLeftBitmap, null, mShaderRect, null);
        //右边
        mShaderRect.set(mSingleBookWidth, 0, mSingleBookWidth + mBookShaderBgLR, mSingleBookHeight);
        canvas.drawBitmap(mShaderRightBitmap, null, mShaderRect, null);
        //上边
        mShaderRect.set(-mBookShaderBgLR, -mBookShaderBgT, mSingleBookWidth + mBookShaderBgLR, 0);
        canvas.drawBitmap(mShaderTopBitmap, null, mShaderRect, null);
        //文件夹时显示下边
        if (isFolderView()) {
            mShaderRect.set(-mBookShaderBgLR, mSingleBookHeight, mSingleBookWidth + mBookShaderBgLR, mSingleBookHeight + mBookShaderBgB);
            canvas.drawBitmap(mShaderBottomBitmap, null, mShaderRect, null);
        }
        canvas.restore();
    }


    /**
     * Because + binds tighter than >>, the whole sum is halved before the top padding is added: 20
     * + ((10 + 10 + 400 + 33) >> 1) = 20 + 226 = 246.
     */
    private int getCenterTopHeight() {
        return mPaddingTop + (mBookPaddingBGTop + mBookPaddingBGBottom + mSingleBookHeight + BookImageView.BOOK_BOTTOM_HEIGHT >> 1);
    }

    /**
     * Adds mInnerBookPaddingTop twice; with the example values 20 + 10 + 9 + 9 + (188 >> 1) = 142.
     */
    private int getCenterSmallHeight() {
        return mPaddingTop + mBookPaddingBGTop + mInnerBookPaddingTop
                + mInnerBookPaddingTop + (mInnerBookHeight >> 1);
    }

    /**
     * Valid only after mImageViewHeight and mCenterImageviewHeightTop have been assigned; 473 -
     * 246 = 227 in the example.
     */
    private int getCenterBottomHeight() {
        return mImageViewHeight - mCenterImageviewHeightTop;
    }

    /**
     * Uses PluginRely.GRID_VIEW_BOOK_WIDHT when it is set (not -1) and differs from the local
     * cover width, otherwise the local width; if both are -1 the result is -1.
     */
    private int getNameTextWidth() {
        int width = mSingleBookWidth;
        if (mSingleBookWidth == -1) {
            width = PluginRely.GRID_VIEW_BOOK_WIDHT == -1 ? mSingleBookWidth : PluginRely.GRID_VIEW_BOOK_WIDHT;
        } else {
            if (PluginRely.GRID_VIEW_BOOK_WIDHT != -1 && PluginRely.GRID_VIEW_BOOK_WIDHT != mSingleBookWidth) {
                width = PluginRely.GRID_VIEW_BOOK_WIDHT;
            }
        }
        return width;
    }

    /**
     * Returns the static copy made in onMeasure, so it is -1 until the first full measure.
     */
    public float getImagePaddingTop() {
        return BKSH_PADDING_TOP;
    }

    public int getImageViewHeight() {
        return BookImageView.BOOK_OTHER_HEIGHT + mSingleBookHeight;
    }

    /**
     * postInvalidate may be called from a non-UI thread; the new status is read by the draw
     * methods on the next frame.
     */
    public void setmImageStatus(ImageStatus status) {
        mImageStatus = status;
        postInvalidate();

    }

    public ImageStatus getmImageStatus() {
        return mImageStatus;
    }

    /**
     * Refills any shadow bitmap that is null before drawShader uses it; bitmaps that are already
     * present are kept.
     */
    private void loadShaderBitmaps() {

        if (mShaderLeftBitmap == null) {
            mShaderLeftBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_left);
        }

        if (mShaderRightBitmap == null) {
            mShaderRightBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_right);
        }

        if (mShaderTopBitmap == null) {
            mShaderTopBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_top);
        }

        if (mShaderBottomBitmap == null) {
            mShaderBottomBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_bottom);
        }
    }

    /**
     * Resolves both background colors, sets up the fill paint, eagerly loads the shadow and folder
     * bitmaps, and creates the rectangles reused in onDraw and the 13 dp text paint.
     */
    public void init(Context context) {
        mLightBgColor = getResources().getColor(R.drawable.color_fffcfcfc);
        mDarkBgColor = getResources().getColor(R.drawable.color_fff0f0f0);
        mFolderBGRect = new RectF();
        mFolderBGPaint = new Paint();
        mFolderBGPaint.setAntiAlias(true);
        mFolderBGPaint.setStyle(Paint.Style.FILL);
        mFolderBGPaint.setColor(mLightBgColor);

        mShaderLeftBitmap = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_left);
        mShaderRightBitmap = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_right);
        mShaderTopBitmap = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_top);
        mShaderBottomBitmap = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_bottom);
        mFolderBgBitmap = VolleyLoader.getInstance().get(context, R.drawable.book_folder_bg);
        mShaderRect = new Rect();

        mFolderTouchRect = new Rect();
        mFolderTouchHeight = Util.dipToPixel(getResources(), 40);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(Util.dipToPixel(getContext(), 13));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xA6222222);
        mFolderTouchHeight = Util.dipToPixel(getResources(), 40);
    }

    public BookCoverDrawable getBookCoverDrawable() {
        return mBookCoverDrawable;
    }

    /**
     * Slot mapping: the center uses fade slot 0 and corner p uses p + 1. With animation a
     * CoverAnimation fade starts for that slot; without it the drawable is made fully opaque at
     * once. Nothing happens when the slot has no drawable.
     */
    private void startCoverAnimation(int position, boolean isAnimation) {
        switch (position) {
            case BookImageView.mBookCenterPosition:
                if (mBookCoverDrawable != null) {
                    if (isAnimation) {
                        startAnimation(mCoverAnimation, 0);
                    } else {
                        mBookCoverDrawable.alpha = 1.0f;
                    }
                }
                break;
            case BookImageView.mBookTopLeftPosition:
                if (mBookCoverTopLeftDrawable != null) {
                    if (isAnimation) {
                        startAnimation(mCoverAnimation, BookImageView.mBookTopLeftPosition + 1);
                    } else {
                        mBookCoverTopLeftDrawable.alpha = 1.0f;
                    }
                }
                break;
            case BookImageView.mBookTopRightPosition:
                if (mBookCoverTopRightDrawable != null) {
                    if (isAnimation) {
                        startAnimation(mCoverAnimation, BookImageView.mBookTopRightPosition + 1);
                    } else {
                        mBookCoverTopRightDrawable.alpha = 1.0f;
                    }
                }
                break;
            case BookImageView.mBookBottomLeftPosition:
                if (mBookCoverBottomLeftDrawable != null) {
                    if (isAnimation) {
                        startAnimation(mCoverAnimation, BookImageView.mBookBottomLeftPosition + 1);
                    } else {
                        mBookCoverBottomLeftDrawable.alpha = 1.0f;
                    }
                }
                break;
            case BookImageView.mBookBottomRightPosition:
                if (mBookCoverBottomRightDrawable != null) {
                    if (isAnimation) {
                        startAnimation(mCoverAnimation, BookImageView.mBookBottomRightPosition + 1);

                    } else {
                        mBookCoverBottomRightDrawable.alpha = 1.0f;
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 为广告所用
     */
    public void setAdCover(Context context, int position, Bitmap leftBitmap, Bitmap rightBitmap, Bitmap rightTopBitmap) {
        if (leftBitmap == null && rightBitmap == null) {
            return;
        }
        creatDrawable(context, position, null, null, rightBitmap == null ? leftBitmap : null, null, false, false,
                (byte) 0, 30, 0, 0, null, false, false, false, false, false);
        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.setTopRightBitmap(rightTopBitmap);
        }
        if (!BitmapUtil.isInvalidBitmap(rightBitmap)) {
            setDrawable(position, rightBitmap, true);
        } else if (!BitmapUtil.isInvalidBitmap(leftBitmap)) {
            setDrawable(position, leftBitmap, false);
        }
    }

    /**
     * Puts the bitmap into the slot's drawable, if one exists, then fades it in or makes it opaque
     * and schedules a redraw; an unknown position only triggers the redraw.
     */
    public void setDrawable(int position, Bitmap bitmap, boolean isAnimation) {
        switch (position) {
            case BookImageView.mBookCenterPosition:
                if (mBookCoverDrawable != null) {
                    mBookCoverDrawable.setCover(bitmap);
                }
                break;
            case BookImageView.mBookTopLeftPosition:
                if (mBookCoverTopLeftDrawable != null) {
                    mBookCoverTopLeftDrawable.setCover(bitmap);
                }
                break;
            case BookImageView.mBookTopRightPosition:
                if (mBookCoverTopRightDrawable != null) {
                    mBookCoverTopRightDrawable.setCover(bitmap);
                }
                break;
            case BookImageView.mBookBottomLeftPosition:
                if (mBookCoverBottomLeftDrawable != null) {
                    mBookCoverBottomLeftDrawable.setCover(bitmap);
                }
                break;
            case BookImageView.mBookBottomRightPosition:
                if (mBookCoverBottomRightDrawable != null) {
                    mBookCoverBottomRightDrawable.setCover(bitmap);
                }
                break;

            default:
                break;
        }
        startCoverAnimation(position, isAnimation);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Stops voice playback on every cover drawable that exists, the center and all four corners.
     */
    public void reset() {

        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.stopVoice();
        }
        if (mBookCoverBottomLeftDrawable != null) {
            mBookCoverBottomLeftDrawable.stopVoice();
        }
        if (mBookCoverBottomRightDrawable != null) {
            mBookCoverBottomRightDrawable.stopVoice();
        }
        if (mBookCoverTopLeftDrawable != null) {
            mBookCoverTopLeftDrawable.stopVoice();
        }
        if (mBookCoverTopRightDrawable != null) {
            mBookCoverTopRightDrawable.stopVoice();
        }
    }

    public void setDrawableColorFilter(boolean isEvent) {
        setPressed(isEvent);
    }

    /**
     * Built only once. Each RGB channel is scaled by 0.8 plus a 0.7 offset on the 0 to 255 scale,
     * so a red value of 200 becomes 160.7; alpha passes unchanged.
     */
    public final void init() {
        if (mColorMatrixColorFilter != null) {
            return;
        }
        float[] mat = new float[]{
                0.8f, 0, 0, 0, 0.7f,
                0, 0.8f, 0, 0, 0.7f,
                0, 0, 0.8f, 0, 0.7f,
                0, 0, 0, 1, 0,};
        ColorMatrix mColorMatrix = new ColorMatrix();
        mColorMatrix.set(mat);
        mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
    }

    /**
     * Acts only when the parent is an AbsViewGridBookShelf and a center cover exists. Edit mode
     * clears the filter and returns. Otherwise only the grid's selectedPosition cell reacts, and
     * only when the state actually changes. super.setPressed is reached only on that last path, so
     * a call that returns earlier leaves the view's pressed state as it was.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (getParent() == null || !(getParent() instanceof AbsViewGridBookShelf)) {
            return;
        }
        AbsViewGridBookShelf gridBookShelf = (AbsViewGridBookShelf) getParent();
        if (mBookCoverDrawable == null) {
            return;
        }
        if (gridBookShelf.isEditMode) {
            mBookCoverDrawable.setColorFilter(null);
            return;
        }

        // Adapter position of this cell: with first visible position 12 and child index 3 it is
        // 15, which must equal selectedPosition.
        if (gridBookShelf.selectedPosition
                != gridBookShelf.indexOfChild(BookImageView.this) + gridBookShelf.getFirstVisiblePosition()) {
            return;
        }
        if (isPressed() == pressed) {
            return;
        }
        if (pressed) {
            init();
            mBookCoverDrawable.setColorFilter(mColorMatrixColorFilter);
        } else {
            mBookCoverDrawable.setColorFilter(null);
        }
        mBookCoverDrawable.setHighlight(pressed);
        super.setPressed(pressed);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void reDraw() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Marks every fade slot idle and zeroes the progress, so the next startAnimation begins with
     * no offsets carried over.
     */
    public void resetAnimation() {
        for (int i = 0; i < mCoverInterpolatedTimes.length; i++) {
            mCoverInterpolatedTimes[i] = -1.0f;
        }
        interpolatedTime = 0.0f;
    }

    /**
     * A real change of visibility cancels any running view animation. The pressed filter is always
     * removed; INVISIBLE pauses the voice animation and VISIBLE restarts it, while GONE does
     * neither.
     */
    @Override
    public void setVisibility(int visibility) {
        boolean bChanged = false;
        if (getVisibility() != visibility) {
            bChanged = true;
        }
        if (bChanged) {
            clearAnimation();
        }

        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.setColorFilter(null);

            if (INVISIBLE == visibility) {
                mBookCoverDrawable.pauseVoice();
            } else if (VISIBLE == visibility) {
                mBookCoverDrawable.startVoiceAnimation();
            }
        }

        super.setVisibility(visibility);
    }

    public void setmIStartViewVisibleListener(
            StartViewVisibleListener mIStartViewVisibleListener) {
        this.mIStartViewVisibleListener = mIStartViewVisibleListener;
    }

    public void setmITransAnimationListener(TransAnimationListener mITransAnimationListener) {
        this.mITransAnimationListener = mITransAnimationListener;
    }

    public void setIBgAnimationListener(BgAnimationListener mIBgAnimationListener) {
        this.mIBgAnimationListener = mIBgAnimationListener;
    }

    /**
     * Returns null for any index at or past the end, including the center value 10 in a short
     * list, which is why callers map the center to 0.
     */
    public BookHolder getChildHolderAt(int pos) {
        if (mChildrenHolder.size() <= pos) {
            return null;
        }

        return mChildrenHolder.get(pos);
    }

    /**
     * Appends only while there are fewer than MAX_SHOW_CHILD entries and no equal holder is
     * present; returns whether it was added.
     */
    public boolean addChildHolder(BookHolder bookHolder) {
        // List不重复
        if (mChildrenHolder.size() < MAX_SHOW_CHILD && !mChildrenHolder.contains(bookHolder)) {
            mChildrenHolder.add(bookHolder);
            return true;
        }
        return false;
    }

    /**
     * Puts the holder in front. When the list is full and the holder is new, the last entry is
     * dropped first, so [A, B, C, D] plus E becomes [E, A, B, C]. A holder already present is
     * never moved.
     */
    public boolean insertChildHolder(BookHolder bookHolder) {
        // List不重复
        if (mChildrenHolder.size() == MAX_SHOW_CHILD) {
            if (!mChildrenHolder.contains(bookHolder)) {
                mChildrenHolder.remove(MAX_SHOW_CHILD - 1);
                mChildrenHolder.add(0, bookHolder);
                return true;
            }
        } else if (mChildrenHolder.size() < MAX_SHOW_CHILD && !mChildrenHolder.contains(bookHolder)) {
            mChildrenHolder.add(0, bookHolder);
            return true;
        }

        return false;
    }

    public int getChildHolderCount() {
        return mChildrenHolder.size();
    }

    /**
     * 设置背景颜色过度动画
     */
    public void startBGChangeAnimation(long duration) {
        mBGChangeAnimation.setDuration(duration);
        startAnimation(mBGChangeAnimation);
    }

    /**
     * 设置封面放大移动动画
     */
    public void startTransAnimation(long duration) {
        // Uses the positions from setBookInFoldAnimArgs; onDraw shows them only while isFolder and
        // isActionUp are true.
        mTranslateBookAnimation.setDuration(duration);
        startAnimation(mTranslateBookAnimation);
    }

    /**
     * 设置单本图书封面放大移动动画
     *
     * @param duration 动画时间
     */
    public void startSigleTransAnimation(long duration) {
        // Uses the values from setSingleBookAnimArgs; onDraw shows them only while
        // isSingleBookMerge is true on a non-folder cell.
        mTranslateSingleBookAnimation.setDuration(duration);
        startAnimation(mTranslateSingleBookAnimation);
    }

    /**
     * Scaling after the translate shrinks the cover about its own top-left corner, which stays on
     * the animated point.
     */
    public void do0BookTranslateAnima(Canvas canvas) {
        if (mBookCoverDrawable != null) {
            canvas.save();
            canvas.translate(mCurrentAnimationX, mCurrentAnimationY);
            canvas.scale(mCurrentScaleOnAnimation, mCurrentScaleOnAnimation);
            mBookCoverDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The do2, do3 and do4 variants each call the previous one first, so do4 draws all four
     * corners, each at its own animated offset.
     */
    public void do1BookTranslateAnima(Canvas canvas) {
        if (mBookCoverTopLeftDrawable != null) {
            canvas.save();
            canvas.translate(mCurrentAnimationX1, mCurrentAnimationY1);
            mBookCoverTopLeftDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void do2BookTranslateAnima(Canvas canvas) {
        do1BookTranslateAnima(canvas);
        if (mBookCoverTopRightDrawable != null) {
            canvas.save();
            canvas.translate(mCurrentAnimationX2, mCurrentAnimationY2);
            mBookCoverTopRightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void do3BookTranslateAnima(Canvas canvas) {
        do2BookTranslateAnima(canvas);

        if (mBookCoverBottomLeftDrawable != null) {
            canvas.save();
            canvas.translate(mCurrentAnimationX3, mCurrentAnimationY3);
            mBookCoverBottomLeftDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void do4BookTranslateAnima(Canvas canvas) {
        do3BookTranslateAnima(canvas);
        if (mBookCoverBottomRightDrawable != null) {
            canvas.save();
            // Limits the bottom-right cover to its own cell up to the inner right edge, so it
            // disappears as it slides toward mImageViewWidth; example clip (162, 212, 304, 473).
            canvas.clipRect(mInnerBookPaddingLeft + mBookPaddingBGLeft + mInnerBookWidth
                            + mInnerBookHorPadding, mBookPaddingBGTop + mInnerBookPaddingTop + mInnerBookHeight
                            + mInnerBookVelPadding, mImageViewWidth - mBookPaddingBGRight - mInnerBookPaddingRight,
                    mImageViewHeight);
            canvas.translate(mCurrentAnimationX4, mCurrentAnimationY4);
            mBookCoverBottomRightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 设置背景（面板）变化动画
     */
    public void doBGChangeAnima(Canvas canvas) {
        mFolderBGRect.set((int) mCurrentBGAnimationLeft, (int) mCurrentBGAnimationTop,
                (int) mCurrentBGAnimationRight, (int) mCurrentBGAnimationBottom);
        mFolderBGPaint.setColor(mCurrentBGColor);
        canvas.drawRect(mFolderBGRect, mFolderBGPaint);
    }

    /**
     * 处理不同的动画变化
     */
    public void doBooksTranslateAnima(Canvas canvas) {
        switch (mBookCounts) {
            case 1:
                do1BookTranslateAnima(canvas);
                break;
            case 2:
                do2BookTranslateAnima(canvas);
                break;
            case 3:
                do3BookTranslateAnima(canvas);
                break;
            case 4:
                do4BookTranslateAnima(canvas);
                break;

            default:
                break;
        }
    }

    /**
     * dragStart blanks the title text while a drag runs; dragEnd asks the drawable to restore it.
     */
    public void dragEnd() {
        if (mNameTextDrawable != null) {
            mNameTextDrawable.resSet();
        }
    }

    public void dragStart() {
        if (mNameTextDrawable != null) {
            mNameTextDrawable.setText("");
        }
    }

    /**
     * 设置放大背景动画参数
     */
    public void setEnlargeBgAnimArgs() {
        mStartBGAnimationLeft = mBookPaddingBGLeft;
        mStartBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth;
        mStartBGAnimationTop = mBookPaddingBGTop;
        mStartBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight;

        mEndBGAnimationLeft = mBookPaddingBGLeft - mBookEnlargeValue;
        mEndBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth + mBookEnlargeValue;
        mEndBGAnimationTop = mBookPaddingBGTop - mBookEnlargeValue;
        mEndBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight + mBookEnlargeValue;

        mStartBGColor = mLightBgColor;
        mEndBGColor = mDarkBgColor;
    }

    /**
     * 设置缩小背景动画参数
     */
    public void setReduceBgAnimArgs() {
        mStartBGAnimationLeft = mBookPaddingBGLeft - mBookEnlargeValue;
        mStartBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth + mBookEnlargeValue;
        mStartBGAnimationTop = mBookPaddingBGTop - mBookEnlargeValue;
        mStartBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight + mBookEnlargeValue;

        mEndBGAnimationLeft = mBookPaddingBGLeft;
        mEndBGAnimationRight = mBookPaddingBGLeft + mSingleBookWidth;
        mEndBGAnimationTop = mBookPaddingBGTop;
        mEndBGAnimationBottom = mBookPaddingBGTop + mSingleBookHeight;

        mStartBGColor = mDarkBgColor;
        mEndBGColor = mLightBgColor;
    }

    /**
     * 设置封面移动动画参数
     */
    public void setBookInFoldAnimArgs() {
        mStartAnimationX1 = mInnerBookPaddingLeft + mBookPaddingBGLeft;
        mStartAnimationX2 = mInnerBookPaddingLeft + mBookPaddingBGLeft + mInnerBookWidth + mInnerBookHorPadding;
        mStartAnimationX3 = mInnerBookPaddingLeft + mBookPaddingBGLeft;
        mStartAnimationX4 = mInnerBookPaddingLeft + mBookPaddingBGLeft + mInnerBookWidth + mInnerBookHorPadding;

        mStartAnimationY1 = mBookPaddingBGTop + mInnerBookPaddingTop;
        mStartAnimationY2 = mBookPaddingBGTop + mInnerBookPaddingTop;
        mStartAnimationY3 = mBookPaddingBGTop + mInnerBookPaddingTop + mInnerBookHeight + mInnerBookVelPadding;
        mStartAnimationY4 = mBookPaddingBGTop + mInnerBookPaddingTop + mInnerBookHeight + mInnerBookVelPadding;

        mEndAnimationX1 = mStartAnimationX2;
        mEndAnimationX2 = mInnerBookPaddingLeft + mBookPaddingBGLeft;
        mEndAnimationX3 = mStartAnimationX2;
        mEndAnimationX4 = mImageViewWidth;

        mEndAnimationY1 = mStartAnimationY1;
        mEndAnimationY2 = mStartAnimationY3;
        mEndAnimationY3 = mStartAnimationY3;
        mEndAnimationY4 = mStartAnimationY3;
    }

    /**
     * 设置单本图书封面放大移动动画参数（中间位置）
     */
    public void setSingleBookAnimArgs() {
        mStartAnimationX = mBookPaddingBGLeft;
        mStartAnimationY = mBookPaddingBGTop;

        mEndAnimationX = mInnerBookPaddingLeft + mBookPaddingBGLeft + mInnerBookWidth + mInnerBookHorPadding;
        mEndAnimationY = mBookPaddingBGTop + mInnerBookPaddingTop;

        mStartScaleOnAnimation = 1.0f;
        mEndScaleOnAnimation = mScaleSmallInner;

        mStartBGColor = mLightBgColor;
        mEndBGColor = mDarkBgColor;

    }

    /**
     * 判断触点是否在单本书区域内
     */
    public boolean isPressed(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        return getSingleBookBounds().contains(x, y);
    }

    /**
     * Places the badge so it overhangs the cover's top-right corner by a fifth of its size. While
     * mScaleAnimation is running, or fills after its end, the badge is resized about its centre
     * and invalidate keeps frames coming, which is what advances that animation.
     */
    public void drawSelectStatus(Canvas canvas, int mode) {
        if (mSelectDrawable == null) {
            mSelectDrawable = new SelectDrawable();
        }
        mSelectDrawable.setColorFilter(APP.getResources().getColor(R.drawable.bookshelf_download_cicle), PorterDuff.Mode.SRC_ATOP);
        canvas.save();
        canvas.translate(mSingleBookWidth - SelectDrawable.DEFAULT_WIDTH * 4 / 5 + mBookPaddingBGLeft,
                mBookPaddingBGTop - SelectDrawable.DEFAULT_HEIGHT / 5);

        // 绘制放大动画
        Rect mBounds = new Rect(mSelectDrawable.getBounds());
        final long currentTime = AnimationUtils.currentAnimationTimeMillis();
        if (mScaleAnimation != null && (!mScaleAnimation.hasEnded() || mScaleAnimation.getFillAfter())) {
            if (!mScaleAnimation.hasStarted()) {
                mScaleAnimation.setStartTime(currentTime);
            }
            // The scale has no pivot, so mapping (1, 1) through its matrix yields the current x
            // and y factors; a 32 px badge at 0.65 becomes round(20.8) = 21 px.
            float mPoint[] = new float[]{1.0f, 1.0f};

            mScaleAnimation.getTransformation(currentTime, mDrawingTransform);
            mDrawingTransform.getMatrix().mapPoints(mPoint);
            int newWith = Math.round(SelectDrawable.DEFAULT_WIDTH * mPoint[0]);
            int newHeight = Math.round(SelectDrawable.DEFAULT_HEIGHT * mPoint[1]);
            LOG.E("BookImageView", "new With : " + newWith + "newHeight :\u3000" + newHeight);

            int cx = mBounds.centerX();
            int cy = mBounds.centerY();
            int halfWidth = newWith / 2;
            int halfHeight = newHeight / 2;
            mBounds.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            invalidate();
        }
        mSelectDrawable.setBounds(mBounds);
        mSelectDrawable.drawWithMode(canvas, mode);
        canvas.restore();
    }

    /**
     * 绘制推入文件夹动画以及图标
     */
    public void drawPushToFolderBookCount(Canvas canvas) {
        if (!isFolder || mPushToFolderBookCounts <= 0) {
            return;
        }

        canvas.save();
        Rect mBounds = new Rect(mPushToFolderBookCountDrawable.getBounds());
        canvas.translate((mSingleBookWidth >> 1) + mBookPaddingBGLeft,
                (mSingleBookHeight >> 1) + mBookPaddingBGTop);
        // 绘制放大动画
        final long currentTime = AnimationUtils.currentAnimationTimeMillis();
        if (mScaleAnimation != null) {
            if ((!mScaleAnimation.hasEnded() || mScaleAnimation.getFillAfter())) {
                if (!mScaleAnimation.hasStarted()) {
                    mScaleAnimation.setStartTime(currentTime);
                }
                float mPoint[] = new float[]{1.0f, 1.0f};

                mScaleAnimation.getTransformation(currentTime, mDrawingTransform);
                mDrawingTransform.getMatrix().mapPoints(mPoint);
                int newWith = Math.round(PUSH_BOOK_COUNT_DRAWABLE_WIDTH * mPoint[0]);
                int newHeight = Math.round(PUSH_BOOK_COUNT_DRAWABLE_HEIGHT * mPoint[1]);
                LOG.E("BookImageView", "new With : " + newWith + "newHeight :\u3000" + newHeight);

                int cx = mBounds.centerX();
                mBounds.centerY();

                final int halfWidth = newWith / 2;
                final int halfHeight = newHeight / 2;
                mBounds.set(cx - halfWidth, cx - halfHeight, halfWidth + cx, halfHeight + cx);
                invalidate();
            }
        }
        mPushToFolderBookCountDrawable.setBounds(mBounds);
        mPushToFolderBookCountDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制文件夹内的子封面
     */
    public void drawBooks(Canvas canvas) {
        canvas.save();
        // 绘制子图片
        if (mBookCoverTopLeftDrawable != null) {
            canvas.save();
            canvas.translate(
                    mInnerBookPaddingLeft + mBookPaddingBGLeft,
                    mBookPaddingBGTop + mInnerBookPaddingTop
                            + mAdjustPaddingFirstLine);
            mBookCoverTopLeftDrawable.setImageStatus(mImageStatus);
            mBookCoverTopLeftDrawable.draw(canvas);
            canvas.restore();
        }
        if (mBookCoverTopRightDrawable != null) {
            canvas.save();
            canvas.translate(
                    mInnerBookPaddingLeft + mBookPaddingBGLeft
                            + mInnerBookWidth + mInnerBookHorPadding,
                    mBookPaddingBGTop + mInnerBookPaddingTop
                            + mAdjustPaddingFirstLine);
            mBookCoverTopRightDrawable.setImageStatus(mImageStatus);
            mBookCoverTopRightDrawable.draw(canvas);
            canvas.restore();
        }
        if (mBookCoverBottomLeftDrawable != null) {
            canvas.save();
            canvas.translate(
                    mInnerBookPaddingLeft
                            + mBookPaddingBGLeft,
                    mBookPaddingBGTop + mInnerBookPaddingTop
                            + mInnerBookHeight + mInnerBookVelPadding
                            + mAdjustPaddingFirstLine
                            + mAdjustPaddingSecondLine);
            mBookCoverBottomLeftDrawable.setImageStatus(mImageStatus);
            mBookCoverBottomLeftDrawable.draw(canvas);
            canvas.restore();
        }
        if (mBookCoverBottomRightDrawable != null) {
            canvas.save();
            canvas.translate(
                    mInnerBookPaddingLeft + mBookPaddingBGLeft
                            + mInnerBookWidth + mInnerBookHorPadding,
                    mBookPaddingBGTop + mInnerBookPaddingTop
                            + mInnerBookHeight + mInnerBookVelPadding
                            + mAdjustPaddingFirstLine
                            + mAdjustPaddingSecondLine);

            mBookCoverBottomRightDrawable.setImageStatus(mImageStatus);
            mBookCoverBottomRightDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Stretches the folder bitmap to fill the full cover rectangle.
     */
    public void drawBackgroud(Canvas canvas) {
        canvas.save();
        canvas.translate(mBookPaddingBGLeft, mBookPaddingBGTop);
        mFolderBGRect.set(0, 0, mSingleBookWidth, mSingleBookHeight);
        canvas.drawBitmap(mFolderBgBitmap, null, mFolderBGRect, null);
        canvas.restore();
    }

    public void setBookCounts(int mBookCounts) {
        this.mBookCounts = mBookCounts;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    /**
     * Folder only. A positive selected count shows a fresh count badge at the badge corner, for
     * example "7", or "99+" for 120; with no selection, Edit mode shows the edit badge instead.
     */
    public void drawBookCount(Canvas canvas) {
        if (!isFolder) {
            return;
        }
        if (mFolderSelectedBookCounts > 0) {
            final int count = SelectDrawable.DEFAULT_WIDTH;
            BookCountDrawable selectCount = new BookCountDrawable(getContext(), false);
            selectCount.setBounds(0, 0, count, count);
            selectCount.setCountText((mFolderSelectedBookCounts < 100) ? (mFolderSelectedBookCounts + "") : "99+");
            canvas.save();
            canvas.translate(mSingleBookWidth - count * 4 / 5 + mBookPaddingBGLeft, mBookPaddingBGTop - count / 5);
            selectCount.draw(canvas);
            canvas.restore();
        } else if (mImageStatus == ImageStatus.Edit) {
            drawSelectStatus(canvas, SelectDrawable.MODE_EDIT);
        }
    }

    public void setFolderSelectedBookCounts(int mFolderSelectedBookCounts) {
        this.mFolderSelectedBookCounts = mFolderSelectedBookCounts;
    }

    public void setFolderName(String name) {
        mClassName = name;
    }

    public String getFolderName() {
        return mClassName;
    }

    public void setOnFolderSelectAllListener(FolderSelectAllListener onFolderSelectAllListener) {
        this.mOnFolderSelectAllListener = onFolderSelectAllListener;
    }

    public void setFolderBackground(int id) {
        mFolderBackgroundDrawable = IreaderApplication.getInstance().getResources().getDrawable(id);
    }

    public void setFolderBgAlpha(int mFoloderBgAlpha) {
        this.mFoloderBgAlpha = mFoloderBgAlpha;
    }

    /**
     * 判断是否点中文件夹区域。
     */
    public boolean isFolderSelectedEvent(int x, int y) {
        if (!isFolder) {
            return false;
        }
        if (mFolderTouchRect != null && mImageStatus != ImageStatus.Normal) {
            return mFolderTouchRect.contains(x, y);
        }
        return false;
    }

    public void incFolderSelectedBookCounts() {
        mFolderSelectedBookCounts++;
    }

    public void decFolderSelectedBookCounts() {
        mFolderSelectedBookCounts--;
        if (mFolderSelectedBookCounts < 0) {
            mFolderSelectedBookCounts = 0;
        }
    }

    /**
     * For each active slot, alpha is progress plus the slot offset, capped at 1. A drawable that
     * was replaced after its fade started picks up the same offset.
     */
    public void setDrawableInterpolatedTime() {
        if (mCoverInterpolatedTimes[0] != -1) {
            if (mBookCoverDrawable != null) {
                mBookCoverDrawable.alpha = interpolatedTime + mCoverInterpolatedTimes[0];
                if (mBookCoverDrawable.alpha > 1.0f) {
                    mBookCoverDrawable.alpha = 1.0f;
                }
            }
        }
        if (mCoverInterpolatedTimes[1] != -1) {
            if (mBookCoverTopLeftDrawable != null) {
                mBookCoverTopLeftDrawable.alpha = interpolatedTime + mCoverInterpolatedTimes[1];
                if (mBookCoverTopLeftDrawable.alpha > 1.0f) {
                    mBookCoverTopLeftDrawable.alpha = 1.0f;
                }
            }
        }
        if (mCoverInterpolatedTimes[2] != -1) {
            if (mBookCoverTopRightDrawable != null) {
                mBookCoverTopRightDrawable.alpha = interpolatedTime + mCoverInterpolatedTimes[2];
                if (mBookCoverTopRightDrawable.alpha > 1.0f) {
                    mBookCoverTopRightDrawable.alpha = 1.0f;
                }
            }
        }
        if (mCoverInterpolatedTimes[3] != -1) {
            if (mBookCoverBottomLeftDrawable != null) {
                mBookCoverBottomLeftDrawable.alpha = interpolatedTime + mCoverInterpolatedTimes[3];
                if (mBookCoverBottomLeftDrawable.alpha > 1.0f) {
                    mBookCoverBottomLeftDrawable.alpha = 1.0f;
                }
            }
        }
        if (mCoverInterpolatedTimes[4] != -1) {
            if (mBookCoverBottomRightDrawable != null) {
                mBookCoverBottomRightDrawable.alpha = interpolatedTime + mCoverInterpolatedTimes[4];
                if (mBookCoverBottomRightDrawable.alpha > 1.0f) {
                    mBookCoverBottomRightDrawable.alpha = 1.0f;
                }
            }
        }
    }

    /**
     * Before restarting, every active offset absorbs the current progress so earlier fades
     * continue: if slot 0 was at 0.6 when slot 1 starts, slot 0 uses t + 0.6 and is opaque at t =
     * 0.4, while slot 1 uses t. When the view is not visible the offsets change but no animation
     * runs, so no frame updates the alphas.
     */
    public void startAnimation(Animation animation, int index) {
        for (int i = 0; i < mCoverInterpolatedTimes.length; i++) {
            if (mCoverInterpolatedTimes[i] != -1) {
                mCoverInterpolatedTimes[i] += interpolatedTime;
            }
        }
        mCoverInterpolatedTimes[index] = 0.0f;
        if (getVisibility() == View.VISIBLE) {
            super.startAnimation(animation);
        }
    }

    /**
     * The title sits directly under the cover: with the example values at y = 10 + 10 + 400 = 420
     * below the top-padding translate.
     */
    public void drawName(Canvas canvas) {
        if (mNameTextDrawable != null) {
            canvas.save();
            canvas.translate(mBookPaddingBGLeft,
                    mBookPaddingBGTop + mBookPaddingBGBottom + mSingleBookHeight);
            mNameTextDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Drawn under the title at 420 + 33 + 0 in the example; with CHAP_TEXT_HEIGHT at 0 its bounds
     * have no height.
     */
    private void drawChapText(Canvas canvas) {
        if (mChapTextDrawable != null) {
            canvas.save();
            canvas.translate(mBookPaddingBGLeft,
                    mBookPaddingBGTop + mBookPaddingBGBottom + mSingleBookHeight + BOOK_NAME_HEIGHT + TEXT_DISTANCE);
            mChapTextDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 高亮标记背景色和封面移动动画
     */
    public class TranslateBookAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mITransAnimationListener != null) {
                        mITransAnimationListener.onStateChanged(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mITransAnimationListener != null) {
                        mITransAnimationListener.onStateChanged(2);
                    }
                }
            });
        }

        /**
         * Linear in the interpolated time; for example x from 10 to 162 is 86 at 0.5, and a scale
         * from 1 to 0.47 is 0.735 at 0.5.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            mCurrentAnimationX = mStartAnimationX + (mEndAnimationX - mStartAnimationX)
                    * interpolatedTime;
            mCurrentAnimationY = mStartAnimationY + (mEndAnimationY - mStartAnimationY)
                    * interpolatedTime;

            mCurrentScaleOnAnimation = mStartScaleOnAnimation
                    + (mEndScaleOnAnimation - mStartScaleOnAnimation) * interpolatedTime;

            mCurrentBGAnimationLeft = mStartBGAnimationLeft + (mEndBGAnimationLeft - mStartBGAnimationLeft)
                    * interpolatedTime;
            mCurrentBGAnimationRight = mStartBGAnimationRight + (mEndBGAnimationRight - mStartBGAnimationRight)
                    * interpolatedTime;
            mCurrentBGAnimationTop = mStartBGAnimationTop + (mEndBGAnimationTop - mStartBGAnimationTop)
                    * interpolatedTime;
            mCurrentBGAnimationBottom = mStartBGAnimationBottom + (mEndBGAnimationBottom - mStartBGAnimationBottom)
                    * interpolatedTime;
            mCurrentBGColor = Util.getColor(interpolatedTime, mStartBGColor, mEndBGColor);

            reDraw();
        }
    }

    /**
     * 文件夹内封面移动动画
     */
    public class TranslateBooksAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mITransAnimationListener != null) {
                        mITransAnimationListener.onStateChanged(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mITransAnimationListener != null) {
                        mITransAnimationListener.onStateChanged(2);
                    }
                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            mCurrentAnimationX1 = mStartAnimationX1 + (mEndAnimationX1 - mStartAnimationX1)
                    * interpolatedTime;
            mCurrentAnimationX2 = mStartAnimationX2 + (mEndAnimationX2 - mStartAnimationX2)
                    * interpolatedTime;
            mCurrentAnimationX3 = mStartAnimationX3 + (mEndAnimationX3 - mStartAnimationX3)
                    * interpolatedTime;
            mCurrentAnimationX4 = mStartAnimationX4 + (mEndAnimationX4 - mStartAnimationX4)
                    * interpolatedTime;

            mCurrentAnimationY1 = mStartAnimationY1 + (mEndAnimationY1 - mStartAnimationY1)
                    * interpolatedTime;
            mCurrentAnimationY2 = mStartAnimationY2 + (mEndAnimationY2 - mStartAnimationY2)
                    * interpolatedTime;
            mCurrentAnimationY3 = mStartAnimationY3 + (mEndAnimationY3 - mStartAnimationY3)
                    * interpolatedTime;
            mCurrentAnimationY4 = mStartAnimationY4 + (mEndAnimationY4 - mStartAnimationY4)
                    * interpolatedTime;

            mCurrentBGAnimationLeft = mStartBGAnimationLeft + (mEndBGAnimationLeft - mStartBGAnimationLeft)
                    * interpolatedTime;
            mCurrentBGAnimationRight = mStartBGAnimationRight + (mEndBGAnimationRight - mStartBGAnimationRight)
                    * interpolatedTime;
            mCurrentBGAnimationTop = mStartBGAnimationTop + (mEndBGAnimationTop - mStartBGAnimationTop)
                    * interpolatedTime;
            mCurrentBGAnimationBottom = mStartBGAnimationBottom + (mEndBGAnimationBottom - mStartBGAnimationBottom)
                    * interpolatedTime;
            mCurrentBGColor = Util.getColor(interpolatedTime, mStartBGColor, mEndBGColor);

            reDraw();
        }
    }

    /**
     * 文件夹变换背景
     */
    public class FolderBGChangeAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mIBgAnimationListener != null) {
                        mIBgAnimationListener.onStateChanged(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mIBgAnimationListener != null) {
                        mIBgAnimationListener.onStateChanged(2);
                    }
                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            mCurrentBGAnimationLeft = mStartBGAnimationLeft + (mEndBGAnimationLeft - mStartBGAnimationLeft)
                    * interpolatedTime;
            mCurrentBGAnimationRight = mStartBGAnimationRight + (mEndBGAnimationRight - mStartBGAnimationRight)
                    * interpolatedTime;
            mCurrentBGAnimationTop = mStartBGAnimationTop + (mEndBGAnimationTop - mStartBGAnimationTop)
                    * interpolatedTime;
            mCurrentBGAnimationBottom = mStartBGAnimationBottom + (mEndBGAnimationBottom - mStartBGAnimationBottom)
                    * interpolatedTime;
            mCurrentBGColor = Util.getColor(interpolatedTime, mStartBGColor, mEndBGColor);

            ViewCompat.postInvalidateOnAnimation(BookImageView.this);
        }
    }

    /**
     * 设置图书书名
     */
    public void setNameDrawable(LinesTextDrawable drawable, String bookName, int color) {
        setNameDrawable(drawable, bookName);
        mNameTextDrawable.setTextColor(color);
        mNameTextDrawable.setPadding(Util.dipToPixel(1), -Util.dipToPixel(3), 0, 0);
    }

    /**
     * Adopts the given drawable as the title, sized to the name width and BOOK_NAME_HEIGHT with a
     * 3 dp upward shift and text size 13.
     */
    public void setNameDrawable(LinesTextDrawable drawable, String bookName) {
        int tw = getNameTextWidth();
        mNameTextDrawable = drawable;
        mNameTextDrawable.setBounds(0, 0, tw, BOOK_NAME_HEIGHT);
        mNameTextDrawable.setPadding(0, -Util.dipToPixel(3), 0, 0);
        mNameTextDrawable.setTextColor(R.drawable.color_A6222222);
        mNameTextDrawable.setTextSize(13);
        mNameTextDrawable.setText(bookName);
    }

    /**
     * Same setup for the chapter line, with no padding and text size 11.
     */
    public void setChapDrawable(LinesTextDrawable drawable, String chapName) {
        int tw = getNameTextWidth();
        mChapTextDrawable = drawable;
        mChapTextDrawable.setBounds(0, 0, tw, CHAP_TEXT_HEIGHT);
        mChapTextDrawable.setPadding(0, 0, 0, 0);
        mChapTextDrawable.setTextColor(R.drawable.color_A6222222);
        mChapTextDrawable.setTextSize(11);
        mChapTextDrawable.setText(chapName);
    }


    /**
     * 封面动画
     */
    public class CoverAnimation extends Animation {

        private CoverAnimation() {
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(500);
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BookImageView.onCoverAnimationEnd(BookImageView.this);//after animation, to start voice icon animation
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


        /**
         * Each frame stores the progress, recomputes every active slot's alpha and invalidates.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            BookImageView.this.interpolatedTime = interpolatedTime;
            setDrawableInterpolatedTime();
            BookImageView.this.invalidate();
        }
    }

    /**
     * 放大缩小动画，动画由绘制过程逐帧取值
     *
     * @param fromX 缩放动画开始X轴缩放比例
     * @param toX 缩放动画结束X轴缩放比例
     * @param fromY 缩放动画开始Y轴缩放比例
     * @param toY 缩放动画结束Y轴缩放比例
     * @param runnable 动画结束后执行
     */
    public void scaleView(float fromX, float toX, float fromY, float toY, float formAlpha, float toAlpha, final Runnable runnable) {
        mScaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY);
        mScaleAnimation.setDuration(200);
        mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LOG.E("BookShelf", "animation onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LOG.E("BookShelf", "animation Repeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LOG.E("BookShelf", "animation onAnimationEnd");
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        });
        invalidate();
    }

    /**
     * Shows "+counts", or "99+" from 100 upward, centred on the cover. It grows from 0 to 1.3,
     * shrinks to 1, then after 300 ms the badge is cleared and runnable runs. Each step only
     * advances while drawPushToFolderBookCount keeps drawing, so the cell must be a folder.
     */
    public void setPushFolderBookCount(int counts, final Runnable runnable) {
        mPushToFolderBookCounts = counts;
        int half = PUSH_BOOK_COUNT_DRAWABLE_WIDTH >> 1;
        mPushToFolderBookCountDrawable = new BookCountDrawable(
                getContext(),
                false,
                R.drawable.bookshelf__folder_grid_view__num_background,
                Util.sp2px(getContext(), 15.0F));
        mPushToFolderBookCountDrawable.setBounds(-half, -half, half, half);
        String text = counts < 100 ? ("+" + counts) : "99+";
        mPushToFolderBookCountDrawable.setCountText(text);

        scaleView(0.0f, 1.3f, 0.0f, 1.3f, 255.0f, 255.0f, new Runnable() {

            @Override
            public void run() {
                scaleView(1.3f, 1.0f, 1.3f, 1.0f, 255.0f, 255.0f, new Runnable() {

                    @Override
                    public void run() {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPushToFolderBookCounts = 0;
                                mPushToFolderBookCountDrawable = null;
                                invalidate();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }, 300);
                    }
                });
            }
        });
    }

    public Rect getSingleBookBounds() {
        return mSingleBookBounds;
    }

    public void setBookCoverDrawableTopLeft(BookCoverDrawable topLeftDrawable) {
        this.mBookCoverTopLeftDrawable = topLeftDrawable;
    }

    public void setBookCoverDrawableTopRight(
            BookCoverDrawable topRightDrawable) {
        this.mBookCoverTopRightDrawable = topRightDrawable;
    }

    public void setBookCoverDrawableBottomLeft(
            BookCoverDrawable bottomLeftDrawable) {
        this.mBookCoverBottomLeftDrawable = bottomLeftDrawable;
    }

    /**
     * Returns the drawable for a slot constant, or null for any other value.
     */
    public BookCoverDrawable getPostionDrawable(int position) {
        switch (position) {
            case mBookCenterPosition:
                return mBookCoverDrawable;
            case mBookTopLeftPosition:
                return mBookCoverTopLeftDrawable;
            case mBookTopRightPosition:
                return mBookCoverTopRightDrawable;
            case mBookBottomLeftPosition:
                return mBookCoverBottomLeftDrawable;
            case mBookBottomRightPosition:
                return mBookCoverBottomRightDrawable;
            default:
                return null;
        }
    }
}
