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
 * Makes the placeholder bitmap fonts and animation packs of the start and the main menu into
 * src/main/assets. Run by hand from the repository root: java tools/MakeAssets.java
 *
 * anims<P>.dat: animation data as Animation.init reads it; anims<P>.pak: ImagePack (magic,
 * version 6, keys "0".."n-1", palettes PLTE+tRNS, packShort sizes, raw IDAT); anims<P>/0.dat +
 * 0.png: the HD layout (one atlas, one region per image) of the packs Animation lists for HD.
 * <name>0.dat + <name>0.pak: PackFont (u8 n; n x {u16 char, s8 x, s8 y, s8 advance}; s8 height),
 * glyph images keyed by their index in the .dat.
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
		p.anim(1036, single(p, oval(16, 16, 0xE0E0E0, 0xA0A0A0)));
		p.anim(1037, single(p, oval(16, 16, 0xB0A080, 0x706040)));
		p.anim(1038, single(p, oval(10, 10, 0xFFD030, 0xA07000)));
		p.anim(1039, single(p, oval(10, 10, 0x40A0FF, 0x1050A0)));
		p.anim(1040, single(p, round(24, 24, 0xB0F0FF, 0x4090C0, 2, 4)));
		p.anim(1041, repeat(p, oval(6, 6, 0xC0F8FF, 0x60B0D0), 4));
		for (int i = 0; i < 4; i++)
			p.anim(1042 + i, single(p, round(i % 3 == 0 ? 24 : 8, i % 3 == 0 ? 8 : 24, 0xB0F0FF, 0x4090C0, 1, 2)));
		p.anim(1046, single(p, rect(16, 16, 0x8A5A2A)));
		p.anim(1047, single(p, rect(2, 6, 0x80C0FF)));
		p.anim(1048, single(p, oval(20, 12, 0x302010, 0x302010)));
		p.anim(1049, single(p, star(10, 0xFFF060, 0xFFF060)));
		p.anim(1050, single(p, ring(24, 24, 0xFFE040, 2)));
		p.anim(1051, single(p, oval(12, 12, 0xA0A0A0, 0x606060)));
		p.anim(1052, repeat(p, rect(16, 16, 0x3070C0), 4));
		p.anim(1053, single(p, rect(16, 16, 0x102040)));
		p.anim(1054, single(p, oval(12, 12, 0xA0D8FF, 0x5090C0)));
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
			nine(p, f[0], f[1], f[2]);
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
		p.anim(1125, single(p, oval(24, 24, 0xF08A24, 0xFFD080)));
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

	// ------------------------------------------------------------------ anim helpers

	static List<Frame> one(long key) {
		List<Frame> l = new ArrayList<>();
		l.add(new Frame(1, key));
		return l;
	}

	static List<Frame> single(Pack p, BufferedImage img) {
		return one(key(0, 0, p.add(img), 0));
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
	static void nine(Pack p, int id, int fill, int border) {
		BufferedImage img = round(TILE * 3, TILE * 3, fill, border, 3, 8);
		int[][] at = { { 0, 0 }, { 2, 0 }, { 2, 2 }, { 0, 1 }, { 2, 1 }, { 1, 0 }, { 1, 2 }, { 1, 1 }, { 0, 2 } };
		for (int i = 0; i < 9; i++)
			p.anim(id + i, single(p, img.getSubimage(at[i][0] * TILE, at[i][1] * TILE, TILE, TILE)));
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
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font f = BOLD.deriveFont((float) size);
		g.setFont(f);
		int tw = g.getFontMetrics().stringWidth(text);
		int y = (img.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2 - 1;
		g.setColor(new Color(OUTLINE));
		g.drawString(text, (img.getWidth() - tw) / 2 + 1, y + 1);
		g.setColor(new Color(color));
		g.drawString(text, (img.getWidth() - tw) / 2, y);
		g.dispose();
		return img;
	}

	// ------------------------------------------------------------------ fonts

	static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?'\"-()/%+&*#<>=@_";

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
			MakeAssets.write("anims" + pack + ".dat", bo.toByteArray());
			MakeAssets.write("anims" + pack + ".pak", pak());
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
