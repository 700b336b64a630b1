package ae.beldelix;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a colour for a key from a fixed palette. The same key always gets the same colour, so a
 * user's avatar keeps its colour between screens and visits.
 */
public class ColorGenerator {

    /**
     * Material design 500-shade colours.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The palette entry at the key's hash code modulo the palette size; a null key gets the first
     * colour.
     */
    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors.get(Math.floorMod(hash, colors.size()));
    }
}
