/*
 * Converts sizes to and from percentages of a fixed 320 by 200 reference: widthToPercent(160)
 * returns 50, and percentToWidth(50) returns 160.0. The int cast truncates, so 161 also gives 50.
 */
package app.util;

public class PercentUtil {
    public static int widthToPercent(float screenWidth) {
        float giftCardWidth = 320f;
        return (int) ((screenWidth * 100) / giftCardWidth);
    }

    public static int heightToPercent(float screenHeight) {
        float giftCardHeight = 200f;
        return (int) ((screenHeight * 100) / giftCardHeight);
    }

    public static double percentToWidth(int width) {
        double giftCardWidth = 320d;
        return (giftCardWidth * width) / 100;
    }

    public static double percentToHeight(int height) {
        double giftCardHeight = 200d;
        return (giftCardHeight * height) / 100;
    }
}
