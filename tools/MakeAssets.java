import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes the placeholder bitmap fonts and animation packs of the start, the main menu, the
 * achievement room, the global map and the levels, and the map and level files, into
 * src/main/assets. Run by hand from the
 * repository root: java tools/MakeAssets.java
 *
 * anims<P>.dat: animation data as Animation.init reads it; anims<P>.pak: ImagePack (magic,
 * version 6, keys "0".."n-1", palettes PLTE+tRNS, packShort sizes, raw IDAT); anims<P>/0.dat +
 * 0.png: the HD layout (one atlas, one region per image) of the packs Animation lists for HD;
 * anims_BIG_3.dat/.pak: the room's big set, which non-HD screens wider than 500 read.
 * <name>0.dat + <name>0.pak: PackFont (u8 n; n x {u16 char, s8 x, s8 y, s8 advance}; s8 height),
 * glyph images keyed by their index in the .dat.
 * globalMap.dat (Core.lmInitGlobalMap), maps/maps<c>.dat and maps/survival<c>.dat (Core.lmLoad and
 * lmReadInfo): see globalMap() and level().
 */
public class MakeAssets {

	static File OUT = new File("src/main/assets");
	static Font BOLD;

	/** packs count written at the head of anims0.dat (ids go up to pack 40) */
	static final int PACK_COUNT = 41;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		if (args.length > 0)
			OUT = new File(args[0]);
		BOLD = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
		OUT.mkdirs();

		pack0().write(0, false);
		pack1().write(1, true);
		pack10().write(10, false);
		pack22().write(22, true);

		// the achievement room: the normal set (also HD) and the big one of non-HD screens wider
		// than 500
		pack3(false).write(3, true);
		pack3(true).write("anims_BIG_", 3, false);

		// the global map and the levels
		pack14().write(14, true);
		pack11().write(11, true);
		for (int[] f : FRUITS)
			fruitPack(f).write(f[0] >> 10, false);
		pack24().write(24, false);
		pack29().write(29, false);
		pack32().write(32, false);
		yumPack(false).write(YUM >> 10, false);
		yumPack(true).write(38, false);
		globalMap();
		maps();

		font("font_main_white", 14, 0xFFFFFF, true);
		font("font_main_yellow", 14, 0xFCE865, true);
		font("font_main_sand", 14, 0xD6BE8A, true);
		font("font_game", 20, 0xF92882, true);
		font("font_papirus_2", 14, 0x4A2A10, false);
		font("font_food_count", 12, 0xFF9A2E, true);
	}

	// ------------------------------------------------------------------ colours of the placeholders

	static final int OUTLINE = 0x1A1008;
	static final int TILE = 16;
	// the parchment's tiles: its middle tile is also the height of the global map's top bar, which
	// holds two lines of the papirus font
	static final int MAIL_TILE = 40;
	// the achievement room's text bar (GameDialog.initAchInfoDialog) is one tile of the ach frame
	// high and holds an achievement's text: two lines of font 0
	static final int ACH_TILE = 40;

	// button 1057: normal 0-2, targeted 3-5, active 6-8 (fill, border)
	static final int[][] BUTTON = { { 0x2F6B2A, 0x9FD890 }, { 0x2451A8, 0x9CC0FF }, { 0xA8322A, 0xFFB0A0 } };
	static final int BUTTON_H = 36, BUTTON_CAP = 14, BUTTON_MID = 8;
	// input box 1063
	static final int[] INPUT = { 0x2A1E12, 0xD8B060 };
	static final int INPUT_H = 32, INPUT_CAP = 10, INPUT_MID = 8;
	// nine-piece frames: first id -> fill, border
	static final int[][] FRAMES = {
			{ 1066, 0x3C2152, 0xC08AE0 }, // ach
			{ 1075, 0x1C2B4F, 0x7F9BD6 }, // back (dialogs)
			{ 1084, 0xE2C48E, 0x7A5028 }, // mail (parchment, papirus font)
			{ 1105, 0x123F3A, 0x5FB8A8 }, // table
			{ 1114, 0x2B2B2B, 0xA0A0A0 }, // text
	};

	// ------------------------------------------------------------------ packs

	static Pack pack0() {
		Pack p = new Pack(3);
		// 0 hero logo: a growing circle, played once, centred on the point it is drawn at
		List<Frame> logo = new ArrayList<>();
		for (int d = 20; d <= 120; d += 20)
			logo.add(new Frame(2, key(-d / 2, -d / 2, p.add(oval(d, d, 0xF08A24, 0xFFD080)), 0)));
		p.anim(0, logo);
		// 1 load bar below the logo, revealed left to right by a clip
		p.anim(1, one(key(-100, 80, p.add(round(200, 12, 0x7CD05A, 0x2E5E1E, 2, 4)), 0)));
		// 2 second logo, drawn with a centre anchor
		p.anim(2, one(key(0, 0, p.add(round(160, 60, 0x2451A8, 0x9CC0FF, 3, 12)), 0)));
		return p;
	}

	static Pack pack1() {
		Pack p = new Pack(103);
		// 1024 achievement icons, one per achievement
		List<Frame> ach = new ArrayList<>();
		for (int i = 0; i < 16; i++)
			ach.add(new Frame(1, key(0, 0, p.add(oval(36, 36, Color.HSBtoRGB(i / 16f, 0.7f, 0.9f) & 0xFFFFFF, 0xFFFFFF)), 0)));
		p.anim(1024, ach);
		p.anim(1025, single(p, oval(24, 24, 0xFF7A1A, 0xFFE060)));
		// 1026-1032 bonuses (help pages step through them)
		String[] bonus = { "x2", "F", "W", "N", "R", "S", "P" };
		for (int i = 0; i < 7; i++)
			p.anim(1026 + i, single(p, label(round(40, 40, Color.HSBtoRGB(i / 7f, 0.6f, 0.8f) & 0xFFFFFF, 0xFFFFFF, 2, 8), bonus[i], 0xFFFFFF, 18)));
		p.anim(1033, coin(p, 16));
		p.anim(1034, single(p, ring(32, 32, 0xFFFFFF, 3)));
		p.anim(1035, single(p, oval(24, 24, 0x808080, 0x404040)));
		// effect particles (1036, 1037, 1039, 1047-1050, 1054): the effects step through their
		// frames and divide by the frame count (some by the count - 1), so each has four
		p.anim(1036, sizes(p, d -> oval(d, d, 0xE0E0E0, 0xA0A0A0), 16, 14, 12, 10));
		p.anim(1037, sizes(p, d -> oval(d, d, 0xB0A080, 0x706040), 16, 14, 12, 10));
		p.anim(1038, single(p, oval(10, 10, 0xFFD030, 0xA07000)));
		p.anim(1039, sizes(p, d -> oval(d, d, 0x40A0FF, 0x1050A0), 10, 8, 6, 4));
		p.anim(1040, single(p, round(24, 24, 0xB0F0FF, 0x4090C0, 2, 4)));
		p.anim(1041, repeat(p, oval(6, 6, 0xC0F8FF, 0x60B0D0), 4));
		for (int i = 0; i < 4; i++)
			p.anim(1042 + i, single(p, round(i % 3 == 0 ? 24 : 8, i % 3 == 0 ? 8 : 24, 0xB0F0FF, 0x4090C0, 1, 2)));
		p.anim(1046, single(p, rect(16, 16, 0x8A5A2A)));
		p.anim(1047, repeat(p, rect(2, 6, 0x80C0FF), 4));
		p.anim(1048, repeat(p, oval(20, 12, 0x302010, 0x302010), 4));
		p.anim(1049, sizes(p, d -> star(d, 0xFFF060, 0xFFF060), 4, 6, 8, 10));
		p.anim(1050, sizes(p, d -> star(d, 0xFFE040, 0xFFE040), 4, 6, 8, 10));
		p.anim(1051, single(p, oval(12, 12, 0xA0A0A0, 0x606060)));
		// 1052/1053 glints of the sea highlight on the map: light and dark, the same frame count
		// (a particle takes either with a frame below 1052's count)
		List<Frame> glint = new ArrayList<>(), dark = new ArrayList<>();
		for (int d = 2; d <= 10; d += 2) {
			glint.add(new Frame(2, key(-d / 2, -d / 2, p.add(oval(d * 2, d, 0xD8F0FF, 0xD8F0FF)), 0)));
			dark.add(new Frame(2, key(-d / 2, -d / 2, p.add(oval(d * 2, d, 0x1C5A8C, 0x1C5A8C)), 0)));
		}
		p.anim(1052, glint);
		p.anim(1053, dark);
		p.anim(1054, sizes(p, d -> oval(d, d, 0xA0D8FF, 0x5090C0), 6, 8, 10, 12));
		p.anim(1055, single(p, oval(16, 10, 0xFFFFFF, 0x202020)));
		p.anim(1056, single(p, rect(24, 24, 0x606060)));
		p.anim(1057, tiled(p, BUTTON, BUTTON_H, BUTTON_CAP, BUTTON_MID, 10));
		p.anim(1058, coin(p, 24));
		// 1059/1060 help page arrows: drawn at the left / right edge, vertically centred
		p.anim(1059, bob(p, arrow(24, 32, 'L', 0xFCE865, OUTLINE), 0, -16, 2, 0));
		p.anim(1060, bob(p, arrow(24, 32, 'R', 0xFCE865, OUTLINE), 0, -16, -2, 0));
		// 1061/1062 menu scroll arrows, 1064/1065 text scroll arrows: drawn at the screen's middle
		p.anim(1061, bob(p, arrow(32, 16, 'D', 0xFCE865, OUTLINE), -16, 0, 0, 1));
		p.anim(1062, bob(p, arrow(32, 16, 'U', 0xFCE865, OUTLINE), -16, 0, 0, -1));
		p.anim(1063, tiled(p, new int[][] { INPUT }, INPUT_H, INPUT_CAP, INPUT_MID, 6));
		p.anim(1064, bob(p, arrow(24, 12, 'D', 0xFFFFFF, OUTLINE), -12, 0, 0, 1));
		p.anim(1065, bob(p, arrow(24, 12, 'U', 0xFFFFFF, OUTLINE), -12, 0, 0, -1));
		for (int[] f : FRAMES)
			nine(p, f[0], f[1], f[2], f[0] == 1084 ? MAIL_TILE : f[0] == 1066 ? ACH_TILE : TILE);
		p.anim(1093, single(p, star(32, 0xC8C8D8, 0x606070)));
		p.anim(1094, single(p, star(32, 0xFFC820, 0x805000)));
		// 1095-1101 statistic icons: food, score, time, coin, all, all coins, all score
		int[] stat = { 0x60C040, 0xC060E0, 0xF0F0F0, 0xFFC820, 0xFF8040, 0xFFE060, 0xE080FF };
		for (int i = 0; i < stat.length; i++)
			p.anim(1095 + i, single(p, i % 2 == 0 ? oval(24, 24, stat[i], OUTLINE) : round(24, 24, stat[i], OUTLINE, 2, 6)));
		p.anim(1102, single(p, round(6, 12, 0x7CD05A, 0x2E5E1E, 1, 2)));
		p.anim(1103, single(p, rect(8, 12, 0x7CD05A)));
		p.anim(1104, single(p, round(6, 12, 0x7CD05A, 0x2E5E1E, 1, 2)));
		p.anim(1123, single(p, oval(24, 24, 0x201008, 0x201008)));
		p.anim(1124, single(p, oval(24, 10, 0x303030, 0x303030)));
		// 1125 the grabbed yumster's head over the top bar, one frame per colour id 1-12
		List<Frame> heads = new ArrayList<>();
		for (int c = 1; c <= 12; c++)
			heads.add(new Frame(1, key(0, 0, p.add(oval(24, 24, tint(c, 0xFFFFFF), tint(c, 0x909090))), 0)));
		p.anim(1125, heads);
		p.anim(1126, single(p, ring(40, 40, 0xFFFFFF, 3)));
		return p;
	}

	static Pack pack10() {
		// loaded with the colour list {7..12}: every image is tinted through its palette, so the
		// base is white
		Pack p = new Pack(1);
		List<Frame> spark = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			int d = 9 - i / 2;
			spark.add(new Frame(1, key(0, 0, p.add(oval(d, d, 0xFFFFFF, 0xFFFFFF)), 0)));
		}
		p.anim(10240, spark);
		return p;
	}

	static Pack pack22() {
		Pack p = new Pack(2);
		p.anim(22528, single(p, oval(60, 76, 0xE0403A, 0xFFC0B0)));
		// 22529 header over the splash; its frames are the load progress (frame 0 in the menu)
		int w = 240, h = 56, n = 5;
		List<Frame> head = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			BufferedImage img = label(round(w, h, 0x6A3A1A, 0xF0C060, 3, 14), "YUMSTERS", 0xFCE865, 26);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x7CD05A));
			g.fillRect(12, h - 12, (w - 24) * k / (n - 1), 5);
			g.dispose();
			head.add(new Frame(1, key(0, 0, p.add(img), 0)));
		}
		p.anim(22529, head);
		return p;
	}

	// ------------------------------------------------------------------ the achievement room

	/*
	 * Core.amInit and amRoomDraw: 3091 sky tiled across the screen from the room's top, 3092 the
	 * building (its size is the room's: narrower than the screen it is centred, taller it
	 * scrolls), 3072 a cloud, 3093-3125 the rooms of the 16 achievements (got, locked) as
	 * Core.amGetAch numbers them, 3107 a flower box shown once achievement 6 or 7 is got, 3126 the
	 * path under the building, 3073/3074 (8 and 12) the selection drawn at the marks of
	 * objectBBox name 29, 3075-3090 the achievement types. The rooms, 4 x 4 in achievement order,
	 * keep the place and size that objectBBox names 28 and 29 (tools/make_text_assets.py) give
	 * them in both sets; the big set has a wider building around the same grid.
	 */
	static final int ROOM = 70, ROOM_CELL = 80, ROOM_X = 5, ROOM_Y = 110;
	static final int ROOM_W = 320, ROOM_BIG_W = 540, ROOM_H = 480, ROOF_Y = 60, FACADE_Y = 100;
	// the sky tile covers the screen from the room's top, below the building's foot with grass: up
	// to 1024 (HD's height) with the normal set, up to 1280 (the tallest non-HD screen) with the
	// big one
	static final int SKY_W = 32;

	/** the room of achievement i (its locked look is the next anim), as Core.amGetAch numbers them */
	static final int[] ROOMS = { 3099, 3095, 3093, 3097, 3101, 3103, 3105, 3108, 3110, 3112, 3114, 3116, 3118, 3120, 3122, 3124 };

	static Pack pack3(boolean big) {
		int w = big ? ROOM_BIG_W : ROOM_W, dx = (w - ROOM_W) / 2;
		Pack p = new Pack(55);
		p.anim(3072, one(key(dx + 14, ROOF_Y - 14, p.add(oval(72, 28, 0xFFFFFF, 0xD0E4F0)), 0)));
		// selection: a ring around the room whose top-left corner is the mark
		List<Frame> sel = new ArrayList<>();
		for (int b : new int[] { 3, 5 })
			sel.add(new Frame(4, key(dx - 4, -4, p.add(outline(ROOM + 8, ROOM + 8, 0xFFF060, b, 10)), 0)));
		p.anim(3073, sel);
		p.anim(3074, sel);
		for (int i = 0; i < 16; i++)
			p.anim(3075 + i, single(p, oval(24, 24, achColor(i), 0xFFFFFF)));

		int skyH = big ? 1280 : 1024;
		BufferedImage sky = image(SKY_W, skyH);
		Graphics2D g = sky.createGraphics();
		for (int y = 0; y < ROOM_H; y += 4) {
			float t = y / (float) ROOM_H;
			g.setColor(new Color((int) (0x6C + t * (0xD0 - 0x6C)), (int) (0xB8 + t * (0xEC - 0xB8)), (int) (0xE8 + t * (0xFA - 0xE8))));
			g.fillRect(0, y, SKY_W, 4);
		}
		g.setColor(new Color(0x5E9C3A));
		g.fillRect(0, ROOM_H, SKY_W, skyH - ROOM_H);
		g.dispose();
		p.anim(3091, single(p, sky));

		// the building: a roof and a sand facade with a door at the foot
		BufferedImage house = image(w, ROOM_H);
		g = house.createGraphics();
		g.setColor(new Color(0x7A2A1E));
		g.fillPolygon(new int[] { 0, w / 2, w }, new int[] { FACADE_Y, ROOF_Y - 24, FACADE_Y }, 3);
		g.setColor(new Color(0xB8473A));
		g.fillPolygon(new int[] { 6, w / 2, w - 6 }, new int[] { FACADE_Y - 2, ROOF_Y - 18, FACADE_Y - 2 }, 3);
		g.dispose();
		house = over(house, round(w, ROOM_H - FACADE_Y, 0xD8B078, 0x7A5028, 3, 4), 0, FACADE_Y);
		house = over(house, round(44, 50, 0x6A3A1A, 0x3A2010, 2, 6), (w - 44) / 2, ROOM_H - 50);
		p.anim(3092, single(p, house));

		for (int i = 0; i < 16; i++) {
			int x = dx + ROOM_X + (i % 4) * ROOM_CELL, y = ROOM_Y + (i / 4) * ROOM_CELL;
			String n = Integer.toString(i + 1);
			BufferedImage got = label(round(ROOM, ROOM, achColor(i), 0xFFE060, 3, 8), n, 0xFFFFFF, 28);
			got = over(got, star(20, 0xFFE060, 0x805000), ROOM - 24, 4);
			BufferedImage locked = label(round(ROOM, ROOM, 0x3A3A44, 0x6A6A74, 3, 8), n, 0x8A8A94, 28);
			locked = over(locked, padlock(), ROOM - 22, ROOM - 24);
			p.anim(ROOMS[i], one(key(x, y, p.add(got), 0)));
			p.anim(ROOMS[i] + 1, one(key(x, y, p.add(locked), 0)));
		}
		// the flower box under rooms 6 and 7 (the gap between rows 1 and 2)
		BufferedImage box = round(ROOM_CELL + ROOM, 12, 0x8A5A2A, 0x4A2A10, 2, 3);
		for (int f = 0; f < 5; f++)
			box = over(box, oval(8, 8, 0xF06090, 0xF06090), 10 + f * 32, 0);
		p.anim(3107, one(key(dx + ROOM_X + 2 * ROOM_CELL, ROOM_Y + 2 * ROOM_CELL - 11, p.add(box), 0)));
		p.anim(3126, one(key(0, 0, p.add(rect(w, 36, 0x9A7A4A)), 0)));
		return p;
	}

	/** the colour of achievement i, as its icon 1024 in pack 1 */
	static int achColor(int i) {
		return Color.HSBtoRGB(i / 16f, 0.7f, 0.9f) & 0xFFFFFF;
	}

	static BufferedImage padlock() {
		BufferedImage img = ring(12, 14, 0xB0B0B8, 3);
		img = over(image(18, 20), img.getSubimage(0, 0, 12, 9), 3, 0);
		return over(img, round(18, 12, 0xB0B0B8, 0x5A5A64, 1, 2), 0, 8);
	}

	// ------------------------------------------------------------------ the global map and the levels

	/** ImagePack.color, ids 0-12: multipliers in tenths for R, G, B and the source channel */
	static final int[] COLOR_TABLE = { 10, 10, 10, 0, 0, 8, 10, 2, 0, 9, 0, 1, 10, 7, 0, 0, 8, 0, 10, 2, 10, 0, 0, 0, 10, 10,
			0, 0, 7, 9, 10, 2, 7, 10, 7, 1, 10, 8, 7, 0, 10, 7, 10, 2, 10, 7, 7, 0, 10, 10, 6, 1 };

	/** rgb as ImagePack.paletteHSL turns it for colour id c, so a white base takes the colour itself */
	static int tint(int c, int rgb) {
		int src = (rgb >> (16 - 8 * COLOR_TABLE[c * 4 + 3])) & 0xFF;
		int r = 0;
		for (int i = 0; i < 3; i++)
			r = r << 8 | Math.min(255, src * COLOR_TABLE[c * 4 + i] / 10);
		return r;
	}

	static final int WHITE = 0xFFFFFF, SHADE = 0x909090;

	/**
	 * The fruits of the levels: task anim id (pack << 10) and colour id. Colour ids stay within
	 * 1-6: food sparkles take pack 10's colour id + 6, and pack 24 has flowers for 1-6 only. The
	 * yumster of each colour eats the fruit of that colour; the hints of continent 0 look for the
	 * yellow (6), green (2) and red (5) yumsters.
	 */
	static final int[][] FRUITS = { { 21504, 6 }, { 15360, 2 }, { 4096, 5 } }; // lemon, gooseberry, apple

	static final int GROUND = 11264;      // ground pack 11: anims 0-28 as Core draws them
	static final int FOOD_PLACE = GROUND + 29;
	static final int HOLE = GROUND + 30;
	static final int YUM = 37888;         // the yumster without ability (pack 37, colour layer pack 38)
	static final int BODY = 0x8000;       // pack 32: six body sizes per colour id 1-6
	static final int[] BODY_SIZES = { 22, 18, 14, 10, 11, 7 }; // AnimationConst.BODY_SIZE
	static final int CELL = 40;
	static final int FRUIT = 32;
	// level field: 5 x 7 cells, the holes in the middle row
	static final int COLS = 5, ROWS = 7;
	static final int[] HOLE_COLS = { 0, 2, 4 };
	static final int HOLE_ROW = 3;
	// game screen parts (ground pack)
	static final int TOP_H = 36, BELT_H = 60, SIDE_W = 16, BOTTOM_H = 24;

	// global map: continents 0-6 (Egypt, Mexico, Japan, Greece, Hawaii, Italy, France)
	static final String[] CONT_NAMES = { "EGYPT", "MEXICO", "JAPAN", "GREECE", "HAWAII", "ITALY", "FRANCE" };
	static final int[] CONT_COLORS = { 0xE2C36A, 0xC9803A, 0xE59BB3, 0xD8D8C8, 0x5FBF4A, 0x9DB04A, 0x8E8FD8 };
	static final int[][] CONT_POS = { { 520, 280 }, { 150, 190 }, { 700, 140 }, { 500, 150 }, { 30, 290 }, { 400, 110 }, { 300, 50 } };
	// anims: zoomed 14353 + c, on the globe 14360 + c, waves zoomed CONT_WATER[c], on the globe + 1
	static final int[] CONT_WATER = { 14338, 14350, 14348, 14342, 14344, 14346, 14340 };
	// The globe's sea is drawn from the map's left edge, so the map is as wide as the widest game
	// frame (800 without HD scaling); narrower screens scroll it.
	static final int MAP_W = 832, MAP_H = 416, WATER = 32;
	static final int GW = 84, GH = 64;    // a continent on the globe
	static final int ZW = 300, ZH = 300;  // a continent zoomed in
	static final int PATH_CELL = 28, STEP = 24;

	/** levels per continent: 10 on the first, 9 on the others (Core.lmSetState's level numbering) */
	static int levels(int c) {
		return c == 0 ? 10 : 9;
	}

	/** level icon positions on the zoomed continent, rows of three, back and forth */
	static int[] path(int n) {
		int[] p = new int[n * 2];
		for (int i = 0; i < n; i++) {
			int row = i / 3, col = row % 2 == 0 ? i % 3 : 2 - i % 3;
			p[i * 2] = 46 + col * 90;
			p[i * 2 + 1] = 44 + row * 64;
		}
		return p;
	}

	static Pack pack14() {
		Pack p = new Pack(44);
		// 14336 balloon over the selected continent, 14337 the same rising once over a newly
		// opened one (Core plays a sound at its frame 18)
		BufferedImage balloon = image(20, 30);
		Graphics2D g = balloon.createGraphics();
		g.setColor(new Color(OUTLINE));
		g.drawLine(10, 22, 10, 29);
		g.dispose();
		balloon = over(balloon, oval(20, 24, 0xE0403A, 0xFFC0B0), 0, 0);
		int b = p.add(balloon);
		List<Frame> bob = new ArrayList<>();
		for (int s : new int[] { 0, -1, -2, -1 })
			bob.add(new Frame(3, key(0, s, b, 0)));
		p.anim(14336, bob);
		List<Frame> rise = new ArrayList<>();
		for (int i = 0; i < 20; i++)
			rise.add(new Frame(1, key(0, 2 * (19 - i), b, 0)));
		p.anim(14337, rise);
		// 14352 pulse around the selected level
		List<Frame> pulse = new ArrayList<>();
		for (int t : new int[] { 2, 3, 4, 3 })
			pulse.add(new Frame(2, key(0, 0, p.add(ring(36, 36, 0xFFF060, t)), 0)));
		p.anim(14352, pulse);
		for (int c = 0; c < 7; c++) {
			p.anim(14353 + c, single(p, label(round(ZW, ZH, CONT_COLORS[c], darker(CONT_COLORS[c]), 4, 60), CONT_NAMES[c], 0xFFFFFF, 20, 24)));
			p.anim(14360 + c, single(p, label(round(GW, GH, CONT_COLORS[c], darker(CONT_COLORS[c]), 3, 20), CONT_NAMES[c], 0xFFFFFF, 11, GH - 14)));
			// waves around the coast: the zoomed ones loop (all with 14338's frame count), the
			// ones on the globe play once now and then
			List<Frame> zw = new ArrayList<>(), gw = new ArrayList<>();
			for (int i = 1; i <= 4; i++) {
				zw.add(new Frame(3, key(-2 * i, -2 * i, p.add(outline(ZW + 4 * i, ZH + 4 * i, 0xD8F0FF, 2, 60 + 2 * i)), 0)));
				gw.add(new Frame(2, key(-2 * i, -2 * i, p.add(outline(GW + 4 * i, GH + 4 * i, 0xD8F0FF, 1, 20 + 2 * i)), 0)));
			}
			p.anim(CONT_WATER[c], zw);
			p.anim(CONT_WATER[c] + 1, gw);
		}
		// level icons: small for the levels, big for the last one of a continent; the small ones
		// sit in the middle of the PATH_CELL square that Core hit-tests
		int o = (PATH_CELL - STEP) / 2;
		p.anim(14367, one(key(o, o, p.add(oval(STEP, STEP, 0x8A8A8A, 0x404040)), 0)));   // locked
		p.anim(14368, one(key(o, o, p.add(oval(STEP, STEP, 0xFCE865, 0x7A5028)), 0)));   // open
		p.anim(14369, one(key(o, o, p.add(oval(STEP, STEP, 0xC87533, 0x5A3010)), 0)));   // bronze
		p.anim(14370, one(key(o, o, p.add(oval(STEP, STEP, 0xD0D0E0, 0x606070)), 0)));   // cleared, silver
		p.anim(14371, one(key(o, o, p.add(oval(STEP, STEP, 0xFFC820, 0x805000)), 0)));   // cleared, gold
		p.anim(14372, single(p, star(PATH_CELL, 0x8A8A8A, 0x404040)));
		p.anim(14373, single(p, star(PATH_CELL, 0xFCE865, 0x7A5028)));
		p.anim(14376, single(p, star(PATH_CELL, 0xFFC820, 0x805000)));
		p.anim(14377, single(p, star(PATH_CELL, 0xD0D0E0, 0x606070)));
		p.anim(14378, single(p, star(PATH_CELL, 0xC87533, 0x5A3010)));
		// continent markers: cleared, locked
		p.anim(14374, single(p, label(oval(20, 20, 0x4CB84C, 0x1E5E1E), "+", 0xFFFFFF, 14, -1)));
		p.anim(14375, single(p, label(round(18, 20, 0x707070, 0x303030, 2, 4), "x", 0xFFFFFF, 12, -1)));
		// 14379 sea tiles: 0 the map, 1 below it
		List<Frame> sea = new ArrayList<>();
		sea.add(new Frame(1, key(0, 0, p.add(rect(WATER, WATER, 0x2F86C8)), 0)));
		sea.add(new Frame(1, key(0, 0, p.add(rect(WATER, WATER, 0x2A7AB6)), 0)));
		p.anim(14379, sea);
		return p;
	}

	static Pack pack11() {
		Pack p = new Pack(31);
		// 0 field tiles: a 2x2 checker (Core takes the square root of the frame count)
		List<Frame> tiles = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			tiles.add(new Frame(1, key(0, 0, p.add(rect(CELL, CELL, i == 0 || i == 3 ? 0x6FA53C : 0x66993A)), 0)));
		p.anim(GROUND, tiles);
		int wood = 0x7A4A22, woodEdge = 0xC08A50;
		strip(p, GROUND + 1, 12, 8, TOP_H, wood, woodEdge);                // top bar
		strip(p, GROUND + 4, SIDE_W, 8, BELT_H, 0x4A3018, 0xA07040);       // task belt
		p.anim(GROUND + 7, single(p, round(SIDE_W, BELT_H, wood, woodEdge, 2, 4))); // belt's left end
		strip(p, GROUND + 8, 8, 8, 24, 0x3A2410, 0xE0B070);                // score and coin bars
		p.anim(GROUND + 11, single(p, star(24, 0xFCE865, 0x7A5028)));      // score
		p.anim(GROUND + 12, single(p, ring(22, 22, 0xFFFFFF, 3)));         // time (survival)
		p.anim(GROUND + 13, single(p, oval(22, 22, 0xFFC820, 0xA07000)));  // coins
		for (int i = 0; i < 8; i++) // sides, left 14-17 and right 18-21
			p.anim(GROUND + 14 + i, single(p, round(SIDE_W, CELL, wood, woodEdge, 2, 2)));
		p.anim(GROUND + 22, single(p, round(CELL, BOTTOM_H, wood, woodEdge, 2, 2)));
		p.anim(GROUND + 23, single(p, round(CELL, BOTTOM_H, wood, woodEdge, 2, 2)));
		p.anim(GROUND + 24, single(p, round(CELL, BOTTOM_H, wood, woodEdge, 2, 6)));
		p.anim(GROUND + 25, single(p, round(60, BOTTOM_H, wood, woodEdge, 2, 6)));
		p.anim(GROUND + 26, single(p, round(32, 32, wood, woodEdge, 2, 8)));
		p.anim(GROUND + 27, single(p, round(32, 32, woodEdge, wood, 2, 8)));
		// 28 the place of the grabbed yumster's head, in the middle of the top bar (drawn from
		// half the bar's height)
		p.anim(GROUND + 28, one(key(0, -TOP_H / 2, p.add(round(32, TOP_H, 0x2A1A0C, woodEdge, 2, 10)), 0)));
		p.anim(FOOD_PLACE, single(p, round(CELL, CELL, 0x8C6A3C, 0x6E5230, 2, 10)));
		p.anim(HOLE, single(p, oval(CELL, CELL, 0x24160A, 0x4A3018)));
		return p;
	}

	/** left cap, middle and right cap of one bar at id, id+1, id+2 */
	static void strip(Pack p, int id, int cap, int mid, int h, int fill, int border) {
		BufferedImage img = round(cap * 2 + mid, h, fill, border, 2, Math.min(cap, 8));
		p.anim(id, single(p, img.getSubimage(0, 0, cap, h)));
		p.anim(id + 1, single(p, img.getSubimage(cap, 0, mid, h)));
		p.anim(id + 2, single(p, img.getSubimage(cap + mid, 0, cap, h)));
	}

	/**
	 * A fruit pack: anim 0 frames whole, leftover, in the belly, on the task belt; anim 1 growing;
	 * anim 2 being eaten (one frame per bite, the yumster takes seven).
	 */
	static Pack fruitPack(int[] f) {
		int c = f[1], fill = tint(c, WHITE), edge = tint(c, SHADE);
		Pack p = new Pack(3);
		List<Frame> still = new ArrayList<>();
		still.add(new Frame(1, key(0, 0, p.add(fruit(f[0], FRUIT, fill, edge)), 0)));
		still.add(new Frame(1, key(FRUIT / 2 - 4, FRUIT / 2 - 4, p.add(oval(8, 8, edge, edge)), 0)));
		still.add(new Frame(1, key(FRUIT / 4, FRUIT / 4, p.add(fruit(f[0], FRUIT / 2, fill, edge)), 0)));
		still.add(new Frame(1, key(0, 0, p.add(fruit(f[0], 28, fill, edge)), 0)));
		p.anim(f[0], still);
		List<Frame> grow = new ArrayList<>();
		for (int d = 8; d <= FRUIT; d += 6)
			grow.add(new Frame(1, key((FRUIT - d) / 2, (FRUIT - d) / 2, p.add(fruit(f[0], d, fill, edge)), 0)));
		p.anim(f[0] + 1, grow);
		List<Frame> eaten = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			int d = FRUIT - i * 3;
			eaten.add(new Frame(1, key((FRUIT - d) / 2, (FRUIT - d) / 2, p.add(fruit(f[0], d, fill, edge)), 0)));
		}
		p.anim(f[0] + 2, eaten);
		return p;
	}

	/** lemon: wide oval; gooseberry: round with stripes; apple: round with a leaf */
	static BufferedImage fruit(int id, int d, int fill, int edge) {
		if (id == 21504)
			return over(image(d, d), oval(d, d * 3 / 4, fill, edge), 0, d / 8);
		BufferedImage img = oval(d, d, fill, edge);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(id == 15360 ? darker(fill) : 0x3C8C28));
		if (id == 15360) {
			g.drawLine(d / 2, 2, d / 2, d - 3);
			g.drawArc(d / 4, 2, d / 2, d - 4, 90, 180);
			g.drawArc(d / 4, 2, d / 2, d - 4, 270, 180);
		} else {
			g.fillOval(d / 2, 0, Math.max(d / 4, 2), Math.max(d / 6, 2));
		}
		g.dispose();
		return img;
	}

	/** flowers of the all-eating effect, one anim per colour id 1-6 (loaded with {0, C_ALPHA}) */
	static Pack pack24() {
		Pack p = new Pack(6);
		for (int c = 1; c <= 6; c++) {
			List<Frame> fl = new ArrayList<>();
			for (int d = 6; d <= 16; d += 2)
				fl.add(new Frame(1, key(-d / 2, -d / 2, p.add(star(d, tint(c, WHITE), tint(c, SHADE))), 0)));
			p.anim(24576 + c - 1, fl);
		}
		return p;
	}

	/** selectors, loaded with the task colours: white shapes that the palette tints */
	static Pack pack29() {
		Pack p = new Pack(4);
		List<Frame> spark = new ArrayList<>();
		for (int d = 12; d >= 4; d -= 2)
			spark.add(new Frame(1, key(0, 0, p.add(star(d, WHITE, SHADE)), 0)));
		p.anim(29696, spark);
		p.anim(29697, pulse(p, CELL));       // food: drawn at the food's centre
		p.anim(29698, pulse(p, CELL + 4));   // hole and yumster home
		p.anim(29699, pulse(p, CELL + 4));
		return p;
	}

	static List<Frame> pulse(Pack p, int d) {
		List<Frame> l = new ArrayList<>();
		for (int t : new int[] { 2, 3, 4, 3 })
			l.add(new Frame(2, key(-d / 2, -d / 2, p.add(ring(d, d, WHITE, t)), 0)));
		return l;
	}

	/**
	 * Body segments: for each colour id 1-6 the six sizes of AnimationConst.BODY_SIZE. Core reads
	 * the sizes from the first group and stops where a width grows past the one two before, which
	 * the next group's first segment does.
	 */
	static Pack pack32() {
		Pack p = new Pack(6 * BODY_SIZES.length);
		for (int c = 1; c <= 6; c++)
			for (int i = 0; i < BODY_SIZES.length; i++)
				p.anim(BODY + (c - 1) * BODY_SIZES.length + i, single(p, oval(BODY_SIZES[i], BODY_SIZES[i], tint(c, WHITE), tint(c, SHADE))));
		return p;
	}

	static final int HEAD = 26, IDLE_W = 32, IDLE_H = 34;

	/**
	 * The yumster in two layers with the same anims 0-41: pack 38 the body in white (tinted to
	 * each yumster's colour by its palette), pack 37 the eyes and mouth over it. 0-35 eating, the
	 * mouth at 10 degrees steps; 36 the stretched head, 72 directions at 5 degrees; 37 idle (20
	 * frames, Core plays fragments 0-3 and 4-18); 38 idle looking aside; 39 looking at the
	 * cursor, 8 directions; 40 dance; 41 coming out of the hole.
	 */
	static Pack yumPack(boolean colour) {
		Pack p = new Pack(42);
		BufferedImage disc = oval(HEAD, HEAD, WHITE, SHADE);
		for (int i = 0; i < 36; i++) {
			List<Frame> l = new ArrayList<>();
			for (int open : new int[] { 20, 60, 100, 60 })
				l.add(new Frame(2, key(-HEAD / 2, -HEAD / 2, p.add(colour ? disc : face(i * 10, open)), 0)));
			p.anim(i, l);
		}
		List<Frame> head = new ArrayList<>();
		for (int i = 0; i < 72; i++)
			head.add(new Frame(1, key(-HEAD / 2, -HEAD / 2, p.add(colour ? disc : face(i * 5, 0)), 0)));
		p.anim(36, head);
		BufferedImage body = idleBody();
		List<Frame> idle = new ArrayList<>();
		for (int i = 0; i < 20; i++)
			idle.add(new Frame(3, key(0, 0, p.add(colour ? body : idleEyes(-1, i == 9 || i == 10 || i == 17)), 0)));
		p.anim(37, idle);
		List<Frame> aside = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			aside.add(new Frame(3, key(0, 0, p.add(colour ? body : idleEyes(i < 3 ? 180 : 0, false)), 0)));
		p.anim(38, aside);
		List<Frame> look = new ArrayList<>();
		for (int i = 0; i < 8; i++)
			look.add(new Frame(1, key(0, 0, p.add(colour ? body : idleEyes(i * 45, false)), 0)));
		p.anim(39, look);
		List<Frame> dance = new ArrayList<>();
		for (int s : new int[] { 0, -2, -4, -2 })
			dance.add(new Frame(2, key(0, s, p.add(colour ? body : idleEyes(-1, false)), 0)));
		p.anim(40, dance);
		List<Frame> out = new ArrayList<>();
		BufferedImage full = colour ? body : idleEyes(-1, false);
		for (int k = 1; k <= 5; k++)
			out.add(new Frame(1, key(0, IDLE_H - IDLE_H * k / 5, p.add(full.getSubimage(0, 0, IDLE_W, IDLE_H * k / 5)), 0)));
		p.anim(41, out);
		return p;
	}

	static BufferedImage idleBody() {
		return round(IDLE_W, IDLE_H, WHITE, SHADE, 2, 14);
	}

	/** eyes looking toward degrees a (screen angle, y down), straight ahead for -1, or shut */
	static BufferedImage idleEyes(int a, boolean shut) {
		BufferedImage img = image(IDLE_W, IDLE_H);
		Graphics2D g = img.createGraphics();
		double dx = a < 0 ? 0 : Math.cos(Math.toRadians(a)) * 2, dy = a < 0 ? 1 : Math.sin(Math.toRadians(a)) * 2;
		for (int ex : new int[] { 10, 22 }) {
			if (shut) {
				g.setColor(new Color(OUTLINE));
				g.fillRect(ex - 4, 11, 8, 2);
				continue;
			}
			g.setColor(Color.WHITE);
			g.fillOval(ex - 4, 8, 9, 9);
			g.setColor(new Color(OUTLINE));
			g.fillOval((int) Math.round(ex - 2 + dx), (int) Math.round(10 + dy), 5, 5);
		}
		g.setColor(new Color(0x501818));
		g.fillRoundRect(11, 21, 10, 4, 4, 4);
		g.dispose();
		return img;
	}

	/** head overlay looking toward degrees a; with open > 0 a mouth of that many degrees in front */
	static BufferedImage face(int a, int open) {
		BufferedImage img = image(HEAD, HEAD);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		double r = Math.toRadians(a), c = HEAD / 2.0;
		if (open > 0) {
			g.setColor(new Color(0x501818));
			// Graphics2D arcs turn counter-clockwise from 3 o'clock; screen angles turn clockwise
			g.fillArc(2, 2, HEAD - 4, HEAD - 4, -a - open / 2, open);
		}
		for (int side : new int[] { -1, 1 }) {
			double e = r + side * Math.toRadians(open > 0 ? 70 : 40);
			int ex = (int) Math.round(c + Math.cos(e) * 6), ey = (int) Math.round(c + Math.sin(e) * 6);
			g.setColor(Color.WHITE);
			g.fillOval(ex - 4, ey - 4, 8, 8);
			g.setColor(new Color(OUTLINE));
			g.fillOval((int) Math.round(ex - 2 + Math.cos(r) * 1.5), (int) Math.round(ey - 2 + Math.sin(r) * 1.5), 4, 4);
		}
		g.dispose();
		return img;
	}

	static BufferedImage over(BufferedImage base, BufferedImage top, int x, int y) {
		Graphics2D g = base.createGraphics();
		g.drawImage(top, x, y, null);
		g.dispose();
		return base;
	}

	static int darker(int rgb) {
		return mixColor(0, rgb, 4);
	}

	/**
	 * globalMap.dat as Core.lmInitGlobalMap reads it: per continent its place on the globe, the
	 * polygon a tap hits, the level icon positions on the zoomed continent and the balloon's
	 * place; then the map's bounds, the level icon cell and the sea tile grid.
	 */
	static void globalMap() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		for (int c = 0; c < 7; c++) {
			int x = CONT_POS[c][0], y = CONT_POS[c][1];
			d.writeShort(x);
			d.writeShort(y);
			int[] poly = { x, y, x + GW, y, x + GW, y + GH, x, y + GH };
			d.writeByte(poly.length);
			for (int v : poly)
				d.writeShort(v);
			int[] path = path(levels(c));
			d.writeByte(path.length);
			for (int v : path)
				d.writeShort(v);
			d.writeShort(x + GW / 2 - 10);
			d.writeShort(y + 8);
		}
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(MAP_W);
		d.writeShort(MAP_H);
		d.writeByte(PATH_CELL);
		d.writeByte(PATH_CELL);
		d.writeByte(MAP_H / WATER);
		d.writeByte(MAP_W / WATER);
		d.write(new byte[(MAP_H / WATER) * (MAP_W / WATER)]);
		write("globalMap.dat", bo.toByteArray());
	}

	/** maps/maps<c>.dat (every level of continent c) and maps/survival<c>.dat (one survival level) */
	static void maps() throws IOException {
		for (int c = 0; c < 7; c++) {
			byte[] one = level(false, false);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			int n = levels(c);
			d.writeByte(n);
			// sizes of levels 1..n-1, which Core.lmLoad skips to reach a later one
			for (int i = 1; i < n; i++)
				d.writeShort(one.length);
			for (int i = 0; i < n; i++)
				d.write(c == 0 && i == 0 ? level(false, true) : one);
			write("maps/maps" + c + ".dat", bo.toByteArray());
			bo = new ByteArrayOutputStream();
			bo.write(1);
			bo.write(level(true, false));
			write("maps/survival" + c + ".dat", bo.toByteArray());
		}
	}

	/** one level record: Core.lmReadInfo's header, then the rest of Core.lmLoad's reads */
	static byte[] level(boolean survival, boolean first) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeShort(2000);     // new fruit every 2 s (down to a third on an empty field, twice on a full one)
		d.writeInt(0);          // no freezing
		d.writeInt(1000);       // first fruit after 1 s
		d.writeByte(0);         // combo direction
		d.writeShort(0);        // no combo fruit
		d.writeShort(0);        // bonus time coefficient
		d.writeInt(1000);       // score for beating the best time
		d.writeShort(12);       // coins for gold, silver, bronze
		d.writeShort(8);
		d.writeShort(4);
		d.writeInt(120000);     // best time
		d.writeShort(1000);     // penalty after a bang
		d.writeShort(12000);    // eating speed: a fruit in about 1.2 s
		d.writeByte(6);         // task belt speed in tasks a minute: full, and with all yumsters eating
		d.writeByte(3);
		d.writeByte(3);         // tasks at the start
		d.writeByte(2);         // belt length that runs at full speed
		d.writeByte(FRUITS.length);
		for (int[] f : FRUITS) {
			d.writeInt(f[0]);   // task: the fruit
			d.writeShort(1024 / FRUITS.length); // share of the fruit that grows
			d.writeShort(0);    // no big fruit
			d.writeByte(3);     // fruit to eat in all
			d.writeByte(1);     // 1 or 2 a task
			d.writeByte(3);
			d.writeByte(f[1]);  // colour
		}
		d.writeBoolean(false);  // no pre-tasks
		d.writeByte(0);         // no bonuses
		d.writeBoolean(survival);
		if (survival) {
			d.writeInt(20000);  // every 20 s fruit grows 5% faster, down to 300 ms
			d.writeInt(51);
			d.writeInt(300);
			d.writeInt(20000);  // freezing (none here)
			d.writeInt(0);
			d.writeInt(0);
		}
		d.writeByte(GROUND >> 10); // main pack
		d.writeByte(2 + FRUITS.length);
		d.writeByte(GROUND >> 10);
		d.writeByte(YUM >> 10);
		for (int[] f : FRUITS)
			d.writeByte(f[0] >> 10);
		d.writeByte(FRUITS.length); // yumsters
		d.writeByte(COLS * ROWS);  // map objects: holes and food places
		d.writeByte(FRUITS.length); // colours of pack 38
		for (int[] f : FRUITS)
			d.writeByte(f[1]);
		d.writeByte(0);         // no ability palette
		for (int i = 0; i < FRUITS.length; i++) {
			int c = FRUITS[i][1];
			d.writeInt(YUM);
			d.writeByte(c);
			d.writeInt(BODY + (c - 1) * BODY_SIZES.length);
			d.writeShort(HOLE_COLS[i] * CELL); // in its hole
			d.writeShort(HOLE_ROW * CELL);
			d.writeByte(7);     // bounding box 7: a yumster
			d.writeShort(i * 300); // comes out after
			d.writeByte(1);     // ability: none (progress amplitude, colour, start)
			d.writeShort(0);
			d.writeShort(0);
		}
		for (int row = 0; row < ROWS; row++)
			for (int col = 0; col < COLS; col++) {
				boolean hole = row == HOLE_ROW && Arrays.binarySearch(HOLE_COLS, col) >= 0;
				// the first level starts with a column of three green fruit over the green
				// yumster: Core's combo hint there points at the first green fruit and the two
				// places below it
				boolean fruit = first && col == HOLE_COLS[1] && row < HOLE_ROW;
				d.writeInt(hole ? HOLE : fruit ? FRUITS[1][0] : FOOD_PLACE);
				d.writeShort(col * CELL);
				d.writeShort(row * CELL);
				d.writeShort(CELL);
				d.writeShort(CELL);
				d.writeByte(hole ? 8 : fruit ? 6 : 9); // bounding box 8: hole; 6: food place with fruit; 9: empty
			}
		d.writeInt(GROUND);
		d.writeByte(CELL);
		d.writeInt(FOOD_PLACE);
		return bo.toByteArray();
	}

	// ------------------------------------------------------------------ anim helpers

	static List<Frame> one(long key) {
		List<Frame> l = new ArrayList<>();
		l.add(new Frame(1, key));
		return l;
	}

	static List<Frame> single(Pack p, BufferedImage img) {
		return one(key(0, 0, p.add(img), 0));
	}

	/** one frame per size, all drawn from the same point */
	static List<Frame> sizes(Pack p, java.util.function.IntFunction<BufferedImage> shape, int... d) {
		List<Frame> l = new ArrayList<>();
		for (int v : d)
			l.add(new Frame(2, key(0, 0, p.add(shape.apply(v)), 0)));
		return l;
	}

	static List<Frame> repeat(Pack p, BufferedImage img, int frames) {
		int id = p.add(img);
		List<Frame> l = new ArrayList<>();
		for (int i = 0; i < frames; i++)
			l.add(new Frame(2, key(0, 0, id, 0)));
		return l;
	}

	/** four frames of one image at x, y, moving by dx, dy twice and back */
	static List<Frame> bob(Pack p, BufferedImage img, int x, int y, int dx, int dy) {
		int id = p.add(img);
		List<Frame> l = new ArrayList<>();
		for (int s : new int[] { 0, 1, 2, 1 })
			l.add(new Frame(3, key(x + s * dx, y + s * dy, id, 0)));
		return l;
	}

	/** a coin turning: full, half, edge, half */
	static List<Frame> coin(Pack p, int d) {
		int[] w = { d, d / 2 + 2, 4, d / 2 + 2 };
		List<Frame> l = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			l.add(new Frame(2, key((d - w[i]) / 2, 0, p.add(oval(w[i], d, 0xFFC820, 0xA07000)), 0)));
		return l;
	}

	/** left cap, middle tile, right cap per state, cut from one rounded rectangle per state */
	static List<Frame> tiled(Pack p, int[][] states, int h, int cap, int mid, int arc) {
		List<Frame> l = new ArrayList<>();
		for (int[] s : states) {
			BufferedImage img = round(cap * 2 + mid, h, s[0], s[1], 2, arc);
			l.add(new Frame(1, key(0, 0, p.add(img.getSubimage(0, 0, cap, h)), 0)));
			l.add(new Frame(1, key(0, 0, p.add(img.getSubimage(cap, 0, mid, h)), 0)));
			l.add(new Frame(1, key(0, 0, p.add(img.getSubimage(cap + mid, 0, cap, h)), 0)));
		}
		return l;
	}

	/**
	 * Nine square pieces at id+0..8 in GameDialog.drawBack's order LU, RU, RD, L, R, U, D, C, LD,
	 * cut from one rounded rectangle of 3x3 tiles.
	 */
	static void nine(Pack p, int id, int fill, int border, int tile) {
		BufferedImage img = round(tile * 3, tile * 3, fill, border, 3, 8);
		int[][] at = { { 0, 0 }, { 2, 0 }, { 2, 2 }, { 0, 1 }, { 2, 1 }, { 1, 0 }, { 1, 2 }, { 1, 1 }, { 0, 2 } };
		for (int i = 0; i < 9; i++)
			p.anim(id + i, single(p, img.getSubimage(at[i][0] * tile, at[i][1] * tile, tile, tile)));
	}

	static long key(int x, int y, int img, int transform) {
		// bits 58-63 = 63: no collision rectangle
		return ((long) (x + 8000) & 0x3FFF) | (((long) (y + 8000) & 0x3FFF) << 14) | (((long) img & 0x3FF) << 28)
				| (((long) transform & 7) << 38) | (63L << 58);
	}

	// ------------------------------------------------------------------ shapes

	static BufferedImage image(int w, int h) {
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	static BufferedImage rect(int w, int h, int fill) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(fill));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	/** rounded rectangle: border colour, then the fill inset by b */
	static BufferedImage round(int w, int h, int fill, int border, int b, int arc) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(border));
		g.fillRoundRect(0, 0, w, h, arc * 2, arc * 2);
		g.setColor(new Color(fill));
		int a = Math.max(arc - b, 0);
		g.fillRoundRect(b, b, w - 2 * b, h - 2 * b, a * 2, a * 2);
		g.dispose();
		return img;
	}

	static BufferedImage oval(int w, int h, int fill, int border) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(border));
		g.fillOval(0, 0, w, h);
		if (w > 8 && h > 8) {
			g.setColor(new Color(fill));
			g.fillOval(2, 2, w - 4, h - 4);
		}
		g.dispose();
		return img;
	}

	static BufferedImage ring(int w, int h, int color, int b) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(color));
		g.setStroke(new BasicStroke(b));
		g.drawOval(b / 2, b / 2, w - b, h - b);
		g.dispose();
		return img;
	}

	/** the outline of a rounded rectangle, b thick */
	static BufferedImage outline(int w, int h, int color, int b, int arc) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(color));
		g.setStroke(new BasicStroke(b));
		g.drawRoundRect(b / 2, b / 2, w - b, h - b, arc * 2, arc * 2);
		g.dispose();
		return img;
	}

	static BufferedImage star(int d, int fill, int border) {
		BufferedImage img = image(d, d);
		Graphics2D g = img.createGraphics();
		Polygon s = new Polygon();
		for (int i = 0; i < 10; i++) {
			double r = (i % 2 == 0 ? d / 2.0 : d / 4.5);
			double a = -Math.PI / 2 + i * Math.PI / 5;
			s.addPoint((int) Math.round(d / 2.0 + r * Math.cos(a)), (int) Math.round(d / 2.0 + r * Math.sin(a)));
		}
		g.setColor(new Color(fill));
		g.fillPolygon(s);
		g.setColor(new Color(border));
		g.drawPolygon(s);
		g.dispose();
		return img;
	}

	/** triangle pointing L, R, U or D */
	static BufferedImage arrow(int w, int h, char dir, int fill, int border) {
		BufferedImage img = image(w, h);
		Graphics2D g = img.createGraphics();
		Polygon t = new Polygon();
		switch (dir) {
		case 'L': t.addPoint(0, h / 2); t.addPoint(w - 1, 0); t.addPoint(w - 1, h - 1); break;
		case 'R': t.addPoint(w - 1, h / 2); t.addPoint(0, 0); t.addPoint(0, h - 1); break;
		case 'U': t.addPoint(w / 2, 0); t.addPoint(0, h - 1); t.addPoint(w - 1, h - 1); break;
		default: t.addPoint(w / 2, h - 1); t.addPoint(0, 0); t.addPoint(w - 1, 0); break;
		}
		g.setColor(new Color(fill));
		g.fillPolygon(t);
		g.setColor(new Color(border));
		g.drawPolygon(t);
		g.dispose();
		return img;
	}

	/** a word centred on the image */
	static BufferedImage label(BufferedImage img, String text, int color, int size) {
		return label(img, text, color, size, -1);
	}

	/** a word centred across the image, on baseline y, or centred both ways for y < 0 */
	static BufferedImage label(BufferedImage img, String text, int color, int size, int baseline) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font f = BOLD.deriveFont((float) size);
		g.setFont(f);
		int tw = g.getFontMetrics().stringWidth(text);
		int y = baseline >= 0 ? baseline : (img.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2 - 1;
		g.setColor(new Color(OUTLINE));
		g.drawString(text, (img.getWidth() - tw) / 2 + 1, y + 1);
		g.setColor(new Color(color));
		g.drawString(text, (img.getWidth() - tw) / 2, y);
		g.dispose();
		return img;
	}

	// ------------------------------------------------------------------ fonts

	static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?'\"-()/%+&*#<>=@_\u00C4\u00D6\u00DC\u00E4\u00F6\u00FC\u00DF"; // and the umlauts and sharp s of German

	static void font(String name, int size, int color, boolean outline) throws IOException {
		Font f = BOLD.deriveFont((float) size);
		int pad = 4, o = outline ? 1 : 0;
		BufferedImage probe = image(1, 1);
		Graphics2D pg = probe.createGraphics();
		pg.setFont(f);
		java.awt.FontMetrics fm = pg.getFontMetrics();
		int base = pad + fm.getAscent();
		int cw = fm.getMaxAdvance() + 2 * pad, ch = fm.getAscent() + fm.getDescent() + 2 * pad;
		pg.dispose();

		// glyphs cropped to their ink; the line top is the highest ink of the set
		int n = CHARS.length();
		BufferedImage[] crop = new BufferedImage[n];
		int[][] at = new int[n][2];
		int[] adv = new int[n];
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			String c = CHARS.substring(i, i + 1);
			BufferedImage text = image(cw, ch), line = image(cw, ch);
			Graphics2D g = text.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(f);
			g.drawString(c, pad, base);
			g.dispose();
			if (outline) {
				g = line.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g.setFont(f);
				for (int dx = -1; dx <= 1; dx++)
					for (int dy = -1; dy <= 1; dy++)
						if (dx != 0 || dy != 0)
							g.drawString(c, pad + dx, base + dy);
				g.dispose();
			}
			// few levels of alpha and of text-to-outline mix, so one small palette serves the font
			BufferedImage img = image(cw, ch);
			for (int y = 0; y < ch; y++)
				for (int x = 0; x < cw; x++) {
					int ta = text.getRGB(x, y) >>> 24, la = line.getRGB(x, y) >>> 24;
					int a = Math.max(ta, la) * 7 / 255;
					if (a == 0)
						continue;
					int mix = outline ? Math.min(ta * 7 / Math.max(ta, la), 7) : 7;
					img.setRGB(x, y, (a * 255 / 7) << 24 | mixColor(OUTLINE, color, mix));
				}
			adv[i] = fm.charWidth(c.charAt(0)) + o;
			int[] b = bounds(img);
			crop[i] = img.getSubimage(b[0], b[1], b[2] - b[0], b[3] - b[1]);
			at[i][0] = b[0] - pad + o;
			at[i][1] = b[1];
			top = Math.min(top, b[1]);
			bottom = Math.max(bottom, b[3]);
		}
		int height = bottom - top + 1;

		Pack p = new Pack(0);
		ByteArrayOutputStream dat = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(dat);
		d.writeByte(n + 1);
		for (int i = 0; i < n; i++) {
			p.images.add(crop[i]);
			d.writeChar(CHARS.charAt(i));
			d.writeByte(at[i][0]);
			d.writeByte(at[i][1] - top);
			d.writeByte(adv[i]);
		}
		// the space takes no image, so it comes last and the glyph keys stay 0..n-1
		d.writeChar(' ');
		d.writeByte(0);
		d.writeByte(0);
		d.writeByte(fm.charWidth(' ') + o);
		d.writeByte(height);
		write(name + "0.dat", dat.toByteArray());
		write(name + "0.pak", p.pak());
	}

	static int mixColor(int from, int to, int step) {
		int r = 0;
		for (int sh = 0; sh <= 16; sh += 8)
			r |= ((((from >> sh) & 0xFF) * (7 - step) + ((to >> sh) & 0xFF) * step) / 7) << sh;
		return r;
	}

	/** x0, y0, x1, y1 (exclusive) of the non-transparent pixels */
	static int[] bounds(BufferedImage img) {
		int x0 = img.getWidth(), y0 = img.getHeight(), x1 = 0, y1 = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) >>> 24) != 0) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x + 1);
					y1 = Math.max(y1, y + 1);
				}
		return new int[] { x0, y0, x1, y1 };
	}

	// ------------------------------------------------------------------ pack

	static class Frame {
		int delay;
		long[] keys;

		Frame(int delay, long... keys) {
			this.delay = delay;
			this.keys = keys;
		}
	}

	static class Pack {
		final List<BufferedImage> images = new ArrayList<>();
		final Map<String, Integer> known = new HashMap<>();
		final List<List<Frame>> anims;

		Pack(int animCount) {
			anims = new ArrayList<>();
			for (int i = 0; i < animCount; i++)
				anims.add(null);
		}

		/** index of the image, the same for equal pixels; kept as the .pak stores it, for HD too */
		int add(BufferedImage img) {
			int[] px = quantize(img);
			img = image(img.getWidth(), img.getHeight());
			img.setRGB(0, 0, img.getWidth(), img.getHeight(), px, 0, img.getWidth());
			String k = img.getWidth() + "x" + img.getHeight() + ":" + Arrays.hashCode(px);
			Integer id = known.get(k);
			if (id == null) {
				id = images.size();
				images.add(img);
				known.put(k, id);
			}
			return id;
		}

		void anim(int id, List<Frame> frames) {
			anims.set(id & 0x3FF, frames);
		}

		void write(int pack, boolean hd) throws IOException {
			write("anims", pack, hd);
		}

		/** name<P>.dat and .pak, and for HD name<P>/0.dat + 0.png */
		void write(String name, int pack, boolean hd) throws IOException {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			if (pack == 0)
				d.writeByte(PACK_COUNT);
			d.writeShort(0); // rotations
			d.writeShort(0); // conversions
			d.writeByte(anims.size());
			for (int a = 0; a < anims.size(); a++) {
				List<Frame> fr = anims.get(a);
				if (fr == null)
					throw new IllegalStateException("pack " + pack + " anim " + a + " missing");
				d.writeByte(fr.size());
				for (Frame f : fr) {
					d.writeByte(f.delay);
					d.writeByte(f.keys.length);
					for (long k : f.keys)
						d.writeLong(k);
				}
			}
			MakeAssets.write(name + pack + ".dat", bo.toByteArray());
			MakeAssets.write(name + pack + ".pak", pak());
			if (hd)
				writeHD(pack);
		}

		/** HD: all images in one atlas 0.png; 0.dat gives each image (slot) its region */
		void writeHD(int pack) throws IOException {
			int pad = 2, width = 256;
			for (BufferedImage img : images)
				while (img.getWidth() + 2 * pad > width)
					width <<= 1;
			int[][] pos = new int[images.size()][];
			int x = pad, y = pad, rowH = 0;
			for (int i = 0; i < images.size(); i++) {
				BufferedImage img = images.get(i);
				if (x + img.getWidth() + pad > width) {
					x = pad;
					y += rowH + pad;
					rowH = 0;
				}
				pos[i] = new int[] { x, y };
				x += img.getWidth() + pad;
				rowH = Math.max(rowH, img.getHeight());
			}
			int height = 1;
			while (height < y + rowH + pad)
				height <<= 1;
			BufferedImage atlas = image(width, height);
			Graphics2D g = atlas.createGraphics();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			d.writeInt(images.size());
			for (int i = 0; i < images.size(); i++) {
				BufferedImage img = images.get(i);
				g.drawImage(img, pos[i][0], pos[i][1], null);
				d.writeInt(0);
				d.writeInt(i);
				d.writeInt(pos[i][0]);
				d.writeInt(pos[i][1]);
				d.writeInt(img.getWidth());
				d.writeInt(img.getHeight());
			}
			g.dispose();
			MakeAssets.write("anims" + pack + "/0.dat", bo.toByteArray());
			MakeAssets.write("anims" + pack + "/0.png", pngRGBA(atlas));
		}

		/** ImagePack file: every image paletted, consecutive images sharing a palette while it fits */
		byte[] pak() throws IOException {
			int n = images.size();
			List<int[]> pixels = new ArrayList<>();
			List<Integer> counts = new ArrayList<>();
			LinkedHashMap<Integer, Integer> cur = null;
			List<LinkedHashMap<Integer, Integer>> maps = new ArrayList<>();
			int[] palOf = new int[n];
			for (int i = 0; i < n; i++) {
				int[] px = quantize(images.get(i));
				pixels.add(px);
				LinkedHashMap<Integer, Integer> used = new LinkedHashMap<>();
				for (int c : px)
					used.putIfAbsent(c, used.size());
				boolean fits = cur != null;
				if (fits) {
					int extra = 0;
					for (int c : used.keySet())
						if (!cur.containsKey(c))
							extra++;
					fits = cur.size() + extra <= 256;
				}
				if (!fits) {
					cur = new LinkedHashMap<>();
					maps.add(cur);
					counts.add(0);
				}
				for (int c : used.keySet())
					cur.putIfAbsent(c, cur.size());
				counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
				palOf[i] = maps.size() - 1;
			}

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bo);
			d.writeInt(0x4847494D);
			d.write(new byte[] { 1, 0, 0, 6 });
			d.writeShort(n);
			for (int i = 0; i < n; i++)
				d.writeUTF(Integer.toString(i));
			d.writeShort(maps.size());
			for (int c : counts)
				packShort(d, c);
			packShort(d, 0); // images without palette
			for (LinkedHashMap<Integer, Integer> m : maps) {
				byte[] plte = new byte[m.size() * 3];
				byte[] trns = new byte[m.size()];
				for (Map.Entry<Integer, Integer> e : m.entrySet()) {
					int c = e.getKey(), i = e.getValue();
					plte[i * 3] = (byte) (c >> 16);
					plte[i * 3 + 1] = (byte) (c >> 8);
					plte[i * 3 + 2] = (byte) c;
					trns[i] = (byte) (c >>> 24);
				}
				ByteArrayOutputStream chunks = new ByteArrayOutputStream();
				chunks.write(chunk("PLTE", plte));
				chunks.write(chunk("tRNS", trns));
				d.writeShort(chunks.size());
				chunks.writeTo(d);
			}
			for (BufferedImage img : images) {
				packShort(d, img.getWidth());
				packShort(d, img.getHeight());
			}
			for (int i = 0; i < n; i++) {
				BufferedImage img = images.get(i);
				int w = img.getWidth(), h = img.getHeight();
				LinkedHashMap<Integer, Integer> m = maps.get(palOf[i]);
				int[] px = pixels.get(i);
				byte[] raw = new byte[(w + 1) * h];
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++)
						raw[y * (w + 1) + 1 + x] = (byte) (int) m.get(px[y * w + x]);
				byte[] z = deflate(raw);
				packShort(d, z.length);
				d.write(z);
			}
			return bo.toByteArray();
		}
	}

	/** ARGB pixels (alpha 0 always 0x00000000), with precision cut until at most 256 colours */
	static int[] quantize(BufferedImage img) {
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		for (int bits = 8; ; bits--) {
			int mask = (0xFF << (8 - bits)) & 0xFF;
			int m = mask << 24 | mask << 16 | mask << 8 | mask;
			int[] q = new int[px.length];
			java.util.HashSet<Integer> set = new java.util.HashSet<>();
			for (int i = 0; i < px.length; i++) {
				int a = px[i] >>> 24;
				q[i] = a == 0 ? 0 : a == 0xFF ? (px[i] & m) | 0xFF000000 : px[i] & m;
				if ((q[i] >>> 24) == 0)
					q[i] = 0;
				set.add(q[i]);
			}
			if (set.size() <= 256)
				return q;
		}
	}

	/** 7 bits per byte, low group first, high bit = more follows (ImagePack.readPackShort) */
	static void packShort(DataOutputStream d, int v) throws IOException {
		while (v >= 128) {
			d.writeByte((v & 127) | 128);
			v >>= 7;
		}
		d.writeByte(v);
	}

	// ------------------------------------------------------------------ png

	static byte[] deflate(byte[] raw) {
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished())
			bo.write(buf, 0, def.deflate(buf));
		def.end();
		return bo.toByteArray();
	}

	static byte[] chunk(String type, byte[] data) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
		return bo.toByteArray();
	}

	static byte[] pngRGBA(BufferedImage img) throws IOException {
		int w = img.getWidth(), h = img.getHeight();
		byte[] raw = new byte[(w * 4 + 1) * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int c = img.getRGB(x, y), o = y * (w * 4 + 1) + 1 + x * 4;
				raw[o] = (byte) (c >> 16);
				raw[o + 1] = (byte) (c >> 8);
				raw[o + 2] = (byte) c;
				raw[o + 3] = (byte) (c >>> 24);
			}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 6, 0, 0, 0 });
		d.write(chunk("IHDR", ihdr.toByteArray()));
		d.write(chunk("IDAT", deflate(raw)));
		d.write(chunk("IEND", new byte[0]));
		return bo.toByteArray();
	}

	static void write(String name, byte[] data) throws IOException {
		File f = new File(OUT, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		System.out.println(name + " " + data.length);
	}
}
