package com.blankj.swipepanel;

public final class R {

  private R() {
  }

  public static final class attr {
    private attr() {
    }

    public static final int bottomDrawable = 2130903110;

    public static final int bottomEdgeSize = 2130903111;

    public static final int bottomSwipeColor = 2130903112;

    public static final int isBottomCenter = 2130903278;

    public static final int isBottomEnabled = 2130903279;

    public static final int isLeftCenter = 2130903284;

    public static final int isLeftEnabled = 2130903285;

    public static final int isRightCenter = 2130903287;

    public static final int isRightEnabled = 2130903288;

    public static final int isTopCenter = 2130903302;

    public static final int isTopEnabled = 2130903303;

    public static final int leftDrawable = 2130903382;

    public static final int leftEdgeSize = 2130903383;

    public static final int leftSwipeColor = 2130903384;

    public static final int rightDrawable = 2130903467;

    public static final int rightEdgeSize = 2130903468;

    public static final int rightSwipeColor = 2130903469;

    public static final int topDrawable = 2130903676;

    public static final int topEdgeSize = 2130903677;

    public static final int topSwipeColor = 2130903678;
  }

  public static final class styleable {

    public static final int SwipePanel_bottomDrawable = 0;

    public static final int SwipePanel_bottomEdgeSize = 1;

    public static final int SwipePanel_bottomSwipeColor = 2;

    public static final int SwipePanel_isBottomCenter = 3;

    public static final int SwipePanel_isBottomEnabled = 4;

    public static final int SwipePanel_isLeftCenter = 5;

    public static final int SwipePanel_isLeftEnabled = 6;

    public static final int SwipePanel_isRightCenter = 7;

    public static final int SwipePanel_isRightEnabled = 8;

    public static final int SwipePanel_isTopCenter = 9;

    public static final int SwipePanel_isTopEnabled = 10;

    public static final int SwipePanel_leftDrawable = 11;

    public static final int SwipePanel_leftEdgeSize = 12;

    public static final int SwipePanel_leftSwipeColor = 13;

    public static final int SwipePanel_rightDrawable = 14;

    public static final int SwipePanel_rightEdgeSize = 15;

    public static final int SwipePanel_rightSwipeColor = 16;

    public static final int SwipePanel_topDrawable = 17;

    public static final int SwipePanel_topEdgeSize = 18;

    public static final int SwipePanel_topSwipeColor = 19;

    public static final int[] SwipePanel = {
      2130903110, 2130903111, 2130903112, 2130903278, 2130903279, 2130903284, 2130903285,
      2130903287, 2130903288, 2130903302, 2130903303, 2130903382, 2130903383, 2130903384,
      2130903467, 2130903468, 2130903469, 2130903676, 2130903677, 2130903678
    };

    private styleable() {
    }
  }
}
