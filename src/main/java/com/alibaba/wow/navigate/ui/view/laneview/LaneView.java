/*
 * Lays out a row of lane icons for an AMapLaneInfo, one image per lane with a narrow spacer
 * between lanes. loadDriveWayBitmap stores the lane data and asks for layout. onMeasure sizes each
 * lane from the lane count and the shape of a reference drawable. onLayout then posts a rebuild of
 * the child views using those sizes. For each lane, buildDriveWay uses a combined drawable from
 * complexBitmap for combined lanes, and otherwise the NaviLaneIconPool foreground icon when the
 * lane is recommended or its background icon when it is not. isHandle keeps repeated layouts from
 * rebuilding children unless the bounds change or new data arrives.
 */
package com.alibaba.wow.navigate.ui.view.laneview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.ui.view.turnview.TurnView;
import com.alibaba.wow.navigate.utils.ScreenUtils;
import com.amap.api.navi.model.AMapLaneInfo;

public class LaneView extends LinearLayout {
    /**
     * Pixel size of the type0 background drawable; its width-to-height ratio sets the shape of
     * every lane icon.
     */
    private int instinctWidth;  // px
    private int instinctHeight; // px

    private int verticalPadding;
    private int horizontalPadding;

    /**
     * Per-lane size set by onMeasure and read when child views are created. It stays 0 until a
     * measure pass runs with lane data present.
     */
    private int driveWayHeight; // px
    private int driveWayWidth; // px

    /**
     * Fixed overall height used when there are at most seven lanes.
     */
    private int maxHeight; // px

    private int itemMargin;

    /**
     * True once children have been built for the current laneInfo. loadDriveWayBitmap clears it so
     * the next layout rebuilds.
     */
    private boolean isHandle;

    private AMapLaneInfo laneInfo;

    public LaneView(Context context) {
        this(context, null);
    }

    public LaneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The reference drawable is decoded only to read its pixel width and height.
        instinctWidth = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_lane_bg_icon_type0).getWidth();
        instinctHeight = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_lane_bg_icon_type0).getHeight();
        itemMargin = ScreenUtils.INSTANCE.dp2px(context, 2);
        verticalPadding = ScreenUtils.INSTANCE.dp2px(context, 10);
        horizontalPadding = ScreenUtils.INSTANCE.dp2px(context, 12);
        maxHeight = ScreenUtils.INSTANCE.dp2px(context, 78);
        setGravity(Gravity.CENTER);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * A spacer goes before every lane except the first, so n lanes give n-1 spacers of itemMargin
     * width, matching the margin term onMeasure subtracts.
     */
    private void buildDriveWay(int laneBackgroundInfo, int laneForegroundInfo, int index, int count) {

        if (index != 0) {
            addView(createDividerView(itemMargin));
        }

        // The combined check runs first, so for a combined background the recommendation rule is
        // not used and both codes go to complexBitmap.
        if (isComplexLane(laneBackgroundInfo)) {
            // 组合车道设置icon到背景
            addView(createImageView(complexBitmap(laneBackgroundInfo, laneForegroundInfo)));
        } else {
            if (isThisLaneRecommended(laneForegroundInfo)) {
                // 设置icon到前景，背景不设置
                addView(createImageView(NaviLaneIconPool.INSTANCE.getNaviLaneIconForegroundResId(laneForegroundInfo)));
            } else {
                addView(createImageView(NaviLaneIconPool.INSTANCE.getNaviLaneIconBackgroundResId(laneBackgroundInfo)));
            }
        }
    }

    /**
     * Maps a combined background code and foreground code pair to a drawable. A pair not listed
     * leaves bgResId at 0 and falls back to the pool's plain background icon. For example,
     * background 7 with foreground 3 gives type_7_3, while background 7 with foreground 5 falls
     * back. Codes 11 and 14 share drawables. Background 20 counts as combined but has no entry
     * here, so it always falls back.
     */
    private int complexBitmap(int laneBackgroundInfo, int laneForegroundInfo) {

        int bgResId = 0;

        if (laneBackgroundInfo == 10) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_10_0;
            } else if (laneForegroundInfo == 8) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_10_8;
            }
        } else if (laneBackgroundInfo == 9) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_9_0;
            } else if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_9_5;
            }
        } else if (laneBackgroundInfo == 2) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_2_0;
            } else if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_2_1;
            }
        } else if (laneBackgroundInfo == 4) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_4_0;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_4_3;
            }
        } else if (laneBackgroundInfo == 6) {
            if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_6_1;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_6_3;
            }
        } else if (laneBackgroundInfo == 7) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_7_0;
            } else if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_7_1;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_7_3;
            }
        } else if (laneBackgroundInfo == 11 || laneBackgroundInfo == 14) {
            if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_11_5;
            } else if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_11_1;
            }
        } else if (laneBackgroundInfo == 12) {
            if (laneForegroundInfo == 8) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_12_8;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_12_3;
            }
        } else if (laneBackgroundInfo == 16) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_16_0;
            } else if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_16_1;
            } else if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_16_5;
            }
        } else if (laneBackgroundInfo == 17) {
            if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_17_5;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_17_3;
            }
        } else if (laneBackgroundInfo == 18) {
            if (laneForegroundInfo == 1) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_18_1;
            } else if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_18_5;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_18_3;
            }
        } else if (laneBackgroundInfo == 19) {
            if (laneForegroundInfo == 0) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_19_0;
            } else if (laneForegroundInfo == 3) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_19_3;
            } else if (laneForegroundInfo == 5) {
                bgResId = R.drawable.ic_nav_lane_bg_icon_type_19_5;
            }
        } else if (laneBackgroundInfo == 21) {
            bgResId = R.drawable.ic_nav_lane_fg_icon_type21;
        } else if (laneBackgroundInfo == 23) {
            bgResId = R.drawable.ic_nav_lane_fg_icon_type23;
        }

        if (0 == bgResId) {
            bgResId = NaviLaneIconPool.INSTANCE.getNaviLaneIconBackgroundResId(laneBackgroundInfo);
        }

        return bgResId;
    }

    /**
     * The spacer takes the current lane height so the row keeps a uniform height.
     */
    private View createDividerView(int margin) {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(margin, driveWayHeight));
        return view;
    }

    /**
     * Each lane is a TurnView sized to the current lane size and center-cropped, so an icon with a
     * different shape is trimmed rather than stretched.
     */
    private View createImageView(int layoutRes) {
        TurnView imageView = new TurnView(getContext());
        imageView.setImageResource(layoutRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(driveWayWidth, driveWayHeight));
        return imageView;
    }

    private boolean isComplexLane(int laneBackgroundInfo) {
        // 是否组合车道
        return laneBackgroundInfo == 14 || laneBackgroundInfo == 2 || laneBackgroundInfo == 4
                || laneBackgroundInfo == 9 || laneBackgroundInfo == 10 || laneBackgroundInfo == 11
                || laneBackgroundInfo == 12 || laneBackgroundInfo == 6 || laneBackgroundInfo == 7
                || laneBackgroundInfo == 16 || laneBackgroundInfo == 17 || laneBackgroundInfo == 18
                || laneBackgroundInfo == 19 || laneBackgroundInfo == 20;
    }

    /**
     * Any value other than 255, including 0, counts as recommended and selects the foreground
     * icon.
     */
    private boolean isThisLaneRecommended(int laneForegroundInfo) {
        // 255 表示该车道不推荐
        return laneForegroundInfo != 255;
    }

    /**
     * 内部已经处理了异常,直接传给外面,不需要处理即可调用
     */
    public void loadDriveWayBitmap(final AMapLaneInfo laneInfo) {
        // Clearing isHandle before requestLayout makes the next onLayout rebuild even when the
        // view's bounds have not changed.
        isHandle = false;
        this.laneInfo = laneInfo;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skips the rebuild when there is no data, or when the bounds are unchanged and children
        // already exist for this data.
        if (laneInfo == null || (!changed && isHandle)) {
            return;
        }

        // Posting moves child removal and addition out of the running layout pass. The runnable
        // reads laneInfo when it runs, so it always builds from the latest data.
        post(
                () -> {
                    if (laneInfo != null) {
                        try {
                            // isHandle is set before the children are added. Adding children
                            // requests another layout, and that layout then returns early if the
                            // size is unchanged, so the rebuild does not repeat itself.
                            isHandle = true;
                            removeAllViews();

                            final int LEN = laneInfo.laneCount;
                            // With zero lanes the old children are still removed, so the view is
                            // left empty.
                            if (LEN == 0) {
                                return;
                            }
                            // 剧中
                            final int offset
                                    = (getWidth() - driveWayWidth * laneInfo.laneCount - horizontalPadding * 2 - itemMargin * (laneInfo.laneCount - 1)) / 2;

                            // 开始处理add view
                            for (int index = 0; index < LEN; index++) {

                                // Each lane reads backgroundLane and frontLane at the same index.
                                // Any exception, such as an array shorter than laneCount, is
                                // printed and leaves only the lanes added so far.
                                buildDriveWay(laneInfo.backgroundLane[index], laneInfo.frontLane[index], index, LEN);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (laneInfo != null) {
            // Up to seven lanes keep a fixed height and take their width from the reference shape.
            // For example, at one pixel per dp the height is 78 - 2×10 = 58, and a 30×58 px
            // reference gives a width of 30.
            if (laneInfo.laneCount <= 7) {
                // 保持原有样式，利用代码排布3车道到7车道
                driveWayHeight = maxHeight - verticalPadding * 2;
                driveWayWidth = instinctWidth * driveWayHeight / instinctHeight;
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            } else {
                // With more than seven lanes the width is shared evenly. For example, 10 lanes in
                // 720 px: 720 - 24 padding - 18 margins = 678, and 678 / 10 = 67 px each after
                // integer division, with the height scaled from the reference shape.
                int totalWidth = getMeasuredWidth();
                totalWidth -= horizontalPadding * 2; // padding
                totalWidth -= itemMargin * (laneInfo.laneCount - 1); // margin
                // When padding and margins use up the whole width, the lane sizes stay as they
                // were and the height from super.onMeasure stands.
                if (totalWidth > 0) {
                    totalWidth = totalWidth / laneInfo.laneCount; // 每个车道的宽度
                    driveWayWidth = totalWidth;
                    driveWayHeight = instinctHeight * totalWidth / instinctWidth;
                    int finalHeight = driveWayHeight + verticalPadding * 2;
                    setMeasuredDimension(getMeasuredWidth(), finalHeight);
                }

            }
        }
    }
}
