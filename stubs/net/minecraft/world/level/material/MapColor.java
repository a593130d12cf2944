// Stand-in for net.minecraft.world.level.material.MapColor (Minecraft): the few map colours the stand-in's blocks use.
package net.minecraft.world.level.material;

public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];

    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        BY_ID[id] = this;
    }

    public byte getPackedId(Brightness brightness) {
        return (byte) (id << 2 | brightness.id);
    }

    /** ARGB of a packed id (colour id times 4 plus brightness); 0 for colour 0 or an unknown id. */
    public static int getColorFromPackedId(int packed) {
        // Only six colours exist here, so any other colour id gives 0, while Minecraft defines
        // about sixty.
        MapColor color = BY_ID[(packed & 0xFF) >> 2];
        if (color == null || color.id == 0) {
            return 0;
        }
        int modifier = Brightness.values()[packed & 3].modifier;
        int r = (color.col >> 16 & 0xFF) * modifier / 255;
        int g = (color.col >> 8 & 0xFF) * modifier / 255;
        int b = (color.col & 0xFF) * modifier / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    public enum Brightness {
        LOW(0, 180),
        NORMAL(1, 220),
        HIGH(2, 255),
        LOWEST(3, 135);

        public final int id;
        public final int modifier;

        Brightness(int id, int modifier) {
            this.id = id;
            this.modifier = modifier;
        }
    }
}
