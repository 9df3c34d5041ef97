package im.dacer.androidcharts;

public final class R {
  private R() {}
  public static final class drawable {
    public static final int popup_blue = 0x7f070157;
    public static final int popup_green = 0x7f070158;
    public static final int popup_red = 0x7f070159;
    public static final int popup_white = 0x7f07015a;
    private drawable() {}
  }
}
