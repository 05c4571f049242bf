package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * 
 *         Фант-пак включает в себя два файла: файл с данными по символам и
 *         файл-пакет с изображениями символов. К примеру есть два файла 0.pak
 *         0.dat. Для считывания данных используется класс PackFont.class. 1)
 *         Файл 0.dat содержит в себе коды символов, их смещения и ширину. 2)
 *         Файл 0.pak содержит изображения символов по их индексам в файле
 *         0.dat. 3) PackFont.class динамически осуществляет формирование
 *         отсортированного словаря для поиска символов. 4) PackFont.class
 *         поддерживает несколько шрифтов.
 * 
 */
public final class PackFont {
	/** Искать среди кодов только верхний регистр */
	private static boolean NEED_UPPER_CASE = false;

	public static byte[] bytes;
	/** Массив доступных символов. */
	public static char chLetter[];

	/** Соответствие между доступными символами и данными по ним. */
	public static byte baData[][];

	/** Массив двухмерных масивов xyw. */
	private static byte[][][] baXYW;

	/** Массив двухмерных массивов символы. */
	private static char[][] caFont;

	/**
	 * Массив флагов для определения использования одного из доступных шрифта
	 * *.dat и *.pak или использования системного
	 */
	public static boolean[] fDefaultFont;

	/** Системный шрифт. */
	private static Font[] defFont;

	/** Количество доступных символов в 0.pak и 0.dat. */
	public static int iDataCount;

	/** Предустановленный массив ширин пробела для дефолтных шрифтов. */
	private static int[] defFontSpace;

	/** Предустановленный массив высот для дефолтных шрифтов. */
	private static int[] defFontHeight;

	/** Предустановленный массив цветов для дефолтных шрифтов. */
	private static int[] defColor;

	/** Массив формируемых шрифтов. */
	public static Image[][] iaImages;

	/** Количество вариантов изображения каждого символа. */
	private static int[] fAlpha;

	/** Количестов различных шрифтов. */
	private static int iFontsCount;

	public static int size;

	/** Массив высот шрифтов. */
	private static int[] iFontHeight;

	/** Массив ширин пробелов шрифтов. */
	private static int[] iFontSpace;

	/** Массив строк с символами шрифтов. */
	private static String[] sFont;
	/** Признак конца строки. */
	private static char endLineChar = '^';
	/** Признак конца строки. */
	private static String endLine = endLineChar + "";

	/**
	 * 
	 * @param num
	 *            - количество разрабатываемых шрифтов.
	 */
	static void preInit(int num) {
		iFontsCount = num;

		fDefaultFont = new boolean[num];

		caFont = new char[num][];

		baXYW = new byte[num][][];
		iaImages = new Image[num][];

		iFontHeight = new int[num];
		iFontSpace = new int[num];

		sFont = new String[num];

		defFont = new Font[num];
		defColor = new int[num];
		defFontHeight = new int[num];
		defFontSpace = new int[num];

		fAlpha = new int[num];
	}

	/**
	 * Собственно формирование шрифта.
	 * 
	 * @param num
	 *            - Номер шрифта (параметр для обращения к шрифту)
	 * @param name
	 *            - Имя шрифта. По названию достаем из ресурсов битовый шрифт.
	 * @param colors
	 *            - разноцветный шрифт?
	 */
	static void initFont(int num, String name, byte colors[]) {

		Vector images = new Vector(); // Вектор искомых изображений
		Vector map = new Vector(); // Вектор карты.
		sFont[num] = ""; // Формируемая строка символов шрифта

		// Массив с шириной и координатами
		// байт 0 - координата Х
		// байт 1 - координата У
		// байт 2 - ширина символа

		if (colors != null) {
			// Есть разноцвет!
			fAlpha[num] = colors.length + 1;
		} else {
			// Разноцвета нет
			fAlpha[num] = 1;

		}
		boolean end = false;// флаг конца перебора файлов
		int endSymbol;// номер файла

		int size;

		for (endSymbol = 0; end == false; endSymbol++) {
			InputStream isd = Main.getResourceAsStream(name + Integer.toString(endSymbol)
					+ ".dat");
			if (isd == null) {
				end = true;
				break;
			}

			DataInputStream dis = new DataInputStream(isd);
			try {
				iDataCount = (int) (dis.readByte()) & 0xff;
				chLetter = new char[iDataCount];
				baData = new byte[iDataCount][3];
				for (int i = 0; i < iDataCount; i++) {
					chLetter[i] = dis.readChar();
					baData[i][0] = dis.readByte();
					baData[i][1] = dis.readByte();
					baData[i][2] = dis.readByte();
				}
				iFontHeight[num] = dis.readByte();
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			InputStream is = Main.getResourceAsStream(name + Integer.toString(endSymbol) + ".pak");
			ImagePack images2 = new ImagePack(is);

			for (int i = 0; i < iDataCount; i++) {
				if (chLetter[i] != ' ') {// Если не пробел, то формируем шрифт
					sFont[num] += chLetter[i]; // Добавляем символ в будущий
					// символ
					// шрифта

					map.addElement(baData[i]); // Добавляем символ и в
					// соответствующий массивv

					if (colors == null) {// Нет колоров
						images.addElement(images2.getImage(i + ""));
					} else { // Разноцветный
						images.addElement(images2.getImage(i + ""));
						for (int j = 0; j < colors.length; j++)
							images.addElement(images2.getImageAlpha(i + "", colors[j]));
					}

				} else {
					// Если символ пробел
					iFontSpace[num] = baData[i][2];

				}

			}

			try {
				is.close();
			} catch (Exception e) {
			}

		}
		size = sFont[num].length();
		caFont[num] = new char[size];
		sFont[num].getChars(0, size, caFont[num], 0);

		iaImages[num] = new Image[images.size()];
		images.copyInto(iaImages[num]);

		baXYW[num] = new byte[map.size()][];
		map.copyInto(baXYW[num]);

		// Сортировка массивов по возрастанию
		for (int i = 0; i < size; i++) {
			char min = caFont[num][i];
			int k = i;
			for (int j = i + 1; j < size; j++) {
				if (min > caFont[num][j]) {
					min = caFont[num][j];
					k = j;
				}
			}
			if (i != k) {
				char tmpl = caFont[num][i];
				byte[] tmpdata = baXYW[num][i];

				caFont[num][i] = caFont[num][k];
				for (int j = 0; j < fAlpha[num]; j++) {
					Image tmp = iaImages[num][i * fAlpha[num] + j];
					iaImages[num][i * fAlpha[num] + j] = iaImages[num][k * fAlpha[num] + j];
					iaImages[num][k * fAlpha[num] + j] = tmp;
				}
				baXYW[num][i] = baXYW[num][k];

				caFont[num][k] = tmpl;
				baXYW[num][k] = tmpdata;
			}
		}
		// конец сортировки массивов

	}

	/**
	 * инициализация для шрифта по имейющимся шрифтам.
	 * 
	 * @param num
	 *            - индекс в массиве
	 * @param color
	 *            - цвет
	 * @param face
	 *            - вид
	 * @param style
	 *            - стиль
	 * @param size
	 *            - размер
	 */
	static void initDefaultFont(int num, int color, int face, int style, int size) {
		fDefaultFont[num] = true;
		defFont[num] = Font.getFont(face, style, size);
		defColor[num] = color;

		defFontHeight[num] = defFont[num].getHeight();
		defFontSpace[num] = defFont[num].charWidth(' ');
	}

	/**
	 * Возвращает высоту шрифта.
	 * 
	 * @param num
	 *            - номер шрифта
	 * @return высоту шрифта
	 */
	static int getHeight(int num) {
		if (fDefaultFont[num])
			return defFontHeight[num];

		return iFontHeight[num];
	}

	/**
	 * Бинарный поиск индекса.
	 * 
	 * @param input
	 *            - искомый символ.
	 * @param num
	 *            - номер шрифта.
	 * @return индекс символа или -1.
	 */
	static int findCharIndex(char input, int num) {
		if (fDefaultFont[num])
			return -1;

		int iMax = caFont[num].length - 1, iMin = 0, i = iMax;

		char[] aSort = (char[]) caFont[num];

		if (aSort[iMax] == input)
			iMin = iMax;

		while (iMax - iMin > 1) {
			i = (iMax + iMin) >> 1;

			if (aSort[i] > input)
				iMax = i;
			else if (aSort[i] < input)
				iMin = i;
			else
				iMin = iMax = i;
		}

		int iRes = -1;
		if (input == aSort[iMin]) {
			iRes = iMin;
		}

		return iRes;
	}

	/**
	 * Возвращает ширину текста в пикселях.
	 * 
	 * @param num
	 *            - номер шрифта.
	 * @param str
	 *            - строка для расчета длины.
	 * @return Длина в пикселях.
	 */
	static int stringWidth(int num, String str) {
		if (fDefaultFont[num])
			return defFont[num].stringWidth(str);

		byte[][] bhXYW = baXYW[num];

		if (NEED_UPPER_CASE)
			str = str.toUpperCase();

		int iRes = 0;
		for (int i = 0; i < str.length(); i++) {
			char chEntry = str.charAt(i);

			if (chEntry == ' ') {
				iRes += iFontSpace[num];
			}

			int iIndex = findCharIndex(chEntry, num);

			if (iIndex != -1) {
				iRes += bhXYW[iIndex][2];
			}
		}

		return iRes;
	}

	/**
	 * Рисует текст.
	 * 
	 * @param g
	 *            - поток для рисования.
	 * @param num
	 *            - номер шрифта.
	 * @param s
	 *            - выводимая строка.
	 * @param x
	 *            - координата X.
	 * @param y
	 *            - координата Y.
	 * @param len
	 *            - привязка (anchor).
	 */
	static void drawString(Graphics g, int num, String s, int x, int y, int len) {
		if (fDefaultFont[num]) {
			try {
				if ((len & 64) == 64)
					y += getHeight(num) >> 1;

				g.setFont(defFont[num]);

				g.setColor(0, 0, 0);

				g.drawString(s, x - 1, y - 1, len);
				g.drawString(s, x + 1, y - 1, len);
				g.drawString(s, x - 1, y + 1, len);
				g.drawString(s, x + 1, y + 1, len);

				g.setColor(defColor[num]);

				g.drawString(s, x, y, len);
			} catch (Exception e) {
			}
		} else {
			// ANCHOR_HCENTER
			if ((len & 1) == 1) {
				x -= stringWidth(num, s) >> 1;
			}

			// RIGHT
			if ((len & 8) == 8) {
				x -= stringWidth(num, s);
			}

			// VCENTER
			if ((len & 64) == 64 || (len & 2) == 2) {
				y -= (getHeight(num) >> 1);
			}

			// BOTTOM
			if ((len & 32) == 32)
				y -= getHeight(num);

			if (NEED_UPPER_CASE) {
				s = s.toUpperCase();
			}

			Image[] ceImages_ = iaImages[num];
			final int iAlpha_ = fAlpha[num];
			byte[][] bhXYW_ = baXYW[num];

			for (int i = 0; i < s.length(); i++) {
				char chEntry = s.charAt(i);

				if (chEntry == ' ') {
					x += iFontSpace[num];
				}

				int iIndex = findCharIndex(chEntry, num);

				if (iIndex != -1) {
					Image img = ceImages_[(iIndex * iAlpha_)];
					byte[] bhXY = bhXYW_[iIndex];

					g.drawImage(img, x + bhXY[0], y + bhXY[1], 16 | 4);

					x += bhXYW_[iIndex][2];
				}
			}
		}
	}

	/**
	 * Рисует текст.
	 * 
	 * @param g
	 *            - поток для рисования.
	 * @param num
	 *            - номер шрифта.
	 * @param s
	 *            - выводимая строка.
	 * @param x
	 *            - координата X.
	 * @param y
	 *            - координата Y.
	 * @param len
	 *            - привязка (anchor).
	 * @param t
	 *            - номер варианта изображения символов.
	 */
	static void drawString(Graphics g, int num, String s, int x, int y, int len, int t) {
		if (fDefaultFont[num]) {
			try {
				if ((len & 64) == 64)
					y += getHeight(num) >> 1;

				g.setFont(defFont[num]);

				g.setColor(0, 0, 0);

				g.drawString(s, x - 1, y - 1, len);
				g.drawString(s, x + 1, y - 1, len);
				g.drawString(s, x - 1, y + 1, len);
				g.drawString(s, x + 1, y + 1, len);

				g.setColor(defColor[num]);

				g.drawString(s, x, y, len);
			} catch (Exception e) {
			}
		} else {
			// ANCHOR_HCENTER
			if ((len & 1) == 1) {
				x -= stringWidth(num, s) >> 1;
			}

			// RIGHT
			if ((len & 8) == 8) {
				x -= stringWidth(num, s);
			}

			// VCENTER
			if ((len & 64) == 64 || (len & 2) == 2) {
				y -= (getHeight(num) >> 1);
			}

			// BOTTOM
			if ((len & 32) == 32)
				y -= getHeight(num);

			if (NEED_UPPER_CASE) {
				s = s.toUpperCase();
			}

			Image[] ceImages_ = iaImages[num];
			final int iAlpha_ = fAlpha[num];
			byte[][] bhXYW_ = baXYW[num];
			t = t > iAlpha_ - 1 ? iAlpha_ - 1 : t;
			for (int i = 0; i < s.length(); i++) {
				char chEntry = s.charAt(i);

				if (chEntry == ' ') {
					x += iFontSpace[num];
				}

				int iIndex = findCharIndex(chEntry, num);

				if (iIndex != -1) {
					Image img = ceImages_[(iIndex * iAlpha_) + t];
					byte[] bhXY = bhXYW_[iIndex];

					g.drawImage(img, x + bhXY[0], y + bhXY[1], 16 | 4);

					x += bhXYW_[iIndex][2];
				}
			}
		}
	}

	/**
	 * Рисует текст в прямоугольнике с переносом строк.
	 * 
	 * @param g
	 *            - поток для рисования.
	 * @param fontNum
	 *            - номер шрифта.
	 * @param str
	 *            - выводимый текст.
	 * @param topSpace_
	 *            - отступ сверху.
	 * @param x_
	 *            - координата X прямоугольника.
	 * @param y
	 *            - координата Y прямоугольника.
	 * @param rWidth
	 *            - ширина прямоугольника.
	 * @param rHeight
	 *            - высота прямоугольника.
	 * @param align
	 *            - выравнивание.
	 * @return высота выведенного текста.
	 */
	static int drawTextInRect(Graphics g, int fontNum, String str, int topSpace_,
			int x_, int y, int rWidth, int rHeight, int align) {
		if (PackFont.fDefaultFont[fontNum]) {
			g.setFont(PackFont.defFont[fontNum]);
		}

		if (NEED_UPPER_CASE) {
			str = str.toUpperCase();
		}

		int cX_ = g.getClipX();
		int cY_ = g.getClipY();
		int cW_ = g.getClipWidth();
		int cH_ = g.getClipHeight();

		g.setClip(x_ - 7, y, rWidth + 14, rHeight);

		int _y = y + topSpace_;

		int yMax = y + rHeight;

		int strLen = str.length();
		Image[] ceImages_ = PackFont.iaImages[fontNum];
		final int iAlpha_ = PackFont.fAlpha[fontNum];
		byte[][] bhXYW_ = PackFont.baXYW[fontNum];

		int fontSpace_nl = 0, fontHeight_nl = 0;
		if (PackFont.fDefaultFont[fontNum]) {
			fontSpace_nl = PackFont.defFontSpace[fontNum];
			fontHeight_nl = PackFont.defFontHeight[fontNum];
		} else {
			fontSpace_nl = PackFont.iFontSpace[fontNum];
			fontHeight_nl = PackFont.iFontHeight[fontNum];
		}

		int _x = x_;
		// K_ - начало текущей строки, prevK_ - начало предыдущей
		int prevK_ = 0;
		int K_ = 0;
		while (prevK_ < strLen) {
			int _strWidth = 0;
			int N_ = K_;
			int _ret = N_;
			int _oldWidth = 0;
			while (_strWidth < rWidth && N_ < strLen) {
				int iEntryIndex;
				char chEntry = str.charAt(N_);
				if (chEntry == endLineChar) {
					_ret = ++N_;
					_oldWidth = _strWidth;
					break;
				} else if (chEntry == ' ') {
					_strWidth += fontSpace_nl;
					_oldWidth = _strWidth;
					N_++;
					_ret = N_;

					continue;
				}

				if (!PackFont.fDefaultFont[fontNum]) {
					iEntryIndex = findCharIndex(chEntry, fontNum);

					if (iEntryIndex != -1)
						_strWidth += bhXYW_[iEntryIndex][2];
				} else {
					_strWidth += defFont[fontNum].charWidth(chEntry);
				}

				N_++;
			}

			// Текст не закончился - переносим по последнему разрыву
			if (N_ != strLen && _ret != K_) {
				N_ = _ret;
				_strWidth = _oldWidth;
			}

			if (str.equals(" ")) {
				prevK_ = K_;
				K_ = N_;

				continue;
			}

			if (!PackFont.fDefaultFont[fontNum]) {
				boolean space = str.charAt(N_ - 1) == ' ';

				if (space)
					_strWidth -= fontSpace_nl;

				if ((align & 1) == 1) {
					_x = x_ + ((rWidth - _strWidth) >> 1);
				} else if ((align & 8) == 8) {
					_x = x_ + (rWidth - _strWidth);
				} else {
					_x = x_;
				}
			}

			if (fontHeight_nl + _y > y && _y < yMax - 1) {
				if (!PackFont.fDefaultFont[fontNum]) {
					for (int j = K_; j < N_; j++) {
						char c = str.charAt(j);

						if (c == endLineChar)
							break;

						if (c == ' ') {
							_x += fontSpace_nl;
						}

						int index = findCharIndex(c, fontNum);

						if (index != -1) {
							Image img = ceImages_[(index * iAlpha_)];
							byte[] bhXY = bhXYW_[index];

							g.drawImage(img, _x + bhXY[0], _y + bhXY[1], 16 | 4);

							_x += bhXYW_[index][2];
						}
					}
				} else {
					String s = str.substring(K_, N_);

					g.setColor(0, 0, 0);

					_x = x_ + (rWidth >> 1); // default x
					int _lx = _x - 1;
					int _ly = _y - 1;
					g.drawString(s, _lx, _ly, 17);
					g.drawString(s, _x + 1, _ly, 17);
					g.drawString(s, _lx, _y + 1, 17);
					g.drawString(s, _x + 1, _y + 1, 17);

					g.setColor(defColor[fontNum]);

					g.drawString(s, _x, _y, 17);
				}
			}

			_y += fontHeight_nl;

			prevK_ = K_;
			K_ = N_;
		}

		g.setClip(cX_, cY_, cW_, cH_);

		return (_y - topSpace_ - y);
	}

	/**
	 * Высота текста при выводе через drawTextInRect с теми же параметрами.
	 */
	static int getTextHeight(int fontNum, String str, int topSpace_, int x_, int y,
			int rWidth, int rHeight, int align) {
		if (NEED_UPPER_CASE) {
			str = str.toUpperCase();
		}

		int _y = y + topSpace_;

		int strLen = str.length();

		byte[][] bhXYW_ = PackFont.baXYW[fontNum];

		int fontSpace_nl = 0, fontHeight_nl = 0;
		if (PackFont.fDefaultFont[fontNum]) {
			fontSpace_nl = PackFont.defFontSpace[fontNum];
			fontHeight_nl = PackFont.defFontHeight[fontNum];
		} else {
			fontSpace_nl = PackFont.iFontSpace[fontNum];
			fontHeight_nl = PackFont.iFontHeight[fontNum];
		}

		// K_ - начало текущей строки, prevK_ - начало предыдущей
		int prevK_ = 0;
		int K_ = 0;
		while (prevK_ < strLen) {
			int _strWidth = 0;
			int N_ = K_;
			int _ret = N_;
			while (_strWidth < rWidth && N_ < strLen) {
				int iEntryIndex;
				char chEntry = str.charAt(N_);
				if (chEntry == endLineChar) {
					_ret = ++N_;
					break;
				} else if (chEntry == ' ') {
					_strWidth += fontSpace_nl;
					N_++;
					_ret = N_;

					continue;
				}

				if (!PackFont.fDefaultFont[fontNum]) {
					iEntryIndex = findCharIndex(chEntry, fontNum);

					if (iEntryIndex != -1)
						_strWidth += bhXYW_[iEntryIndex][2];
				} else {
					_strWidth += defFont[fontNum].charWidth(chEntry);
				}

				N_++;
			}

			// Текст не закончился - переносим по последнему разрыву
			if (N_ != strLen && _ret != K_) {
				N_ = _ret;
			}

			if (!str.equals(" ")) {
				str.charAt(N_ - 1);

				_y += fontHeight_nl;
			}

			prevK_ = K_;
			K_ = N_;
		}

		return (_y - topSpace_ - y);
	}

	/**
	 * ассоциированный с java.text.MessageFormat.format. Параметризация
	 * вызывающих(порядок) аргументов шрифта.
	 * 
	 * @param str
	 *            - Строка для заданного аргумента в виде {}.
	 * @param props
	 *            - Аргумент.
	 * @return Вид аргумента.
	 */
	static String format(String str, Object[] props) {
		StringBuffer sb = new StringBuffer();
		int strLen = str.length();
		boolean readPlaceholder = false;

		for (int i = 0; i < strLen; i++) {
			if (readPlaceholder) {
				int i2 = str.indexOf('}', i);

				if (i2 > -1) {
					try {
						String argStr = str.substring(i, i2);

						int argIndex = Integer.parseInt(argStr);
						if (argIndex < props.length)
							sb.append(props[argIndex]);
						i = i2;
					} catch (Exception e) {
						sb.append('{').append(str.charAt(i)); // show as is
					}
				} else {
					// } not found - show as is
					sb.append('{').append(str.charAt(i));
				}

				readPlaceholder = false;
			} else if (str.charAt(i) == '{') {
				int i3 = str.indexOf('{', i + 1);

				if (i3 > -1 && i3 < str.indexOf('}', i)) {
					// следующая '{' раньше '}' - выводим скобку как есть
					sb.append(str.charAt(i));
				} else {
					readPlaceholder = true;
				}
			} else {
				sb.append(str.charAt(i));
			}
		}

		return sb.toString();
	}

	/**
	 * Метод для использование одного из предустановленых шрифтов прошивки.
	 * 
	 * @param state
	 *            - true - дефолтный шрифт, false - номер в таблице значений.
	 * @param num
	 *            - номер шрифта, который не меняется.
	 */
	static void setDefFont(boolean state, int num) {
		for (int i = 0; i < fDefaultFont.length; i++) {
			if (i != num)
				fDefaultFont[i] = state;
		}
	}

	/**
	 * 
	 * @param num
	 *            - номер шрифта
	 * @param text
	 *            - текст
	 * @param i
	 *            - ширина области
	 * @return вектор со строками-кусочками текста
	 */
	static Vector stringFragmentation(int num, String text, int i) {
		Vector locText = new Vector();

		int fixChar = -1;
		do {
			int startLine = fixChar + 1;
			while (true) {
				int checkChar = text.indexOf(" ", fixChar + 1);

				if (checkChar == -1) {
					checkChar = text.length();
				}

				int endLineStr = text.indexOf(endLine, fixChar + 1);
				if (endLineStr == -1) {
					endLineStr = text.length();
				}

				if (endLineStr < checkChar) {
					checkChar = endLineStr;
				}

				if (stringWidth(num, text.substring(startLine, checkChar)) > i) {
					// не влезло - переносим по последнему пробелу, если он есть
					if (fixChar >= startLine) {
						break;
					}
				} else if ((checkChar != endLineStr) && (checkChar != text.length())) {
					fixChar = checkChar;

					continue;
				}

				fixChar = checkChar;
				break;
			}

			locText.addElement(text.substring(startLine, fixChar));
		} while (fixChar < text.length());

		return locText;
	}

	/**
	 * метод для переноса строки
	 * 
	 * @param num
	 *            - номер шрифта
	 * @param text
	 *            - текст
	 * @param i
	 *            - ширина области
	 * @param param
	 *            - дополнительный символ переносов в тексте для элемента
	 * @return вектор со строками-кусочками текста
	 */
	static Vector stringFragmentation(int num, String text, int i, String param) {
		Vector locText = new Vector();

		int fixChar = -1;
		do {
			int startLine = fixChar + 1;
			while (true) {
				int checkChar = text.indexOf(" ", fixChar + 1);

				if (checkChar == -1) {
					checkChar = text.length();
				}

				int endLineStr = text.indexOf(param, fixChar + 1);
				if (endLineStr == -1) {
					endLineStr = text.length();
				}

				if (endLineStr < checkChar) {
					checkChar = endLineStr;
				}

				if (stringWidth(num, text.substring(startLine, checkChar)) > i) {
					// не влезло - переносим по последнему пробелу, если он есть
					if (fixChar >= startLine) {
						break;
					}
				} else if ((checkChar != endLineStr) && (checkChar != text.length())) {
					fixChar = checkChar;

					continue;
				}

				fixChar = checkChar;
				break;
			}

			locText.addElement(text.substring(startLine, fixChar));
		} while (fixChar < text.length());

		return locText;
	}

	/**
	 * Разбивка строки на множество при появлении сочетания символов.
	 * 
	 * @param fullSet
	 *            - изначальная строка.
	 * @param key
	 *            - сочетание.
	 * @return vString - разбитая на куски строка.
	 */
	static Vector splitString(String fullSet, String key) {
		Vector vString = new Vector();

		int endPos = -1;

		while (true) {
			int startPos = endPos + 1;
			int spacePos;
			while (true) {
				endPos = endPos + 1;
				spacePos = fullSet.indexOf(" ", endPos);
				if (spacePos == -1) {
					spacePos = fullSet.length();
				}
				int newLineIndex = fullSet.indexOf(key, endPos);
				if (newLineIndex == -1) {
					newLineIndex = fullSet.length();
				}
				if (newLineIndex < spacePos) {
					spacePos = newLineIndex;
				}
				if ((spacePos == newLineIndex)
						|| (spacePos == fullSet.length())) {
					break;
				}
				endPos = spacePos;
			}
			vString.addElement(fullSet.substring(startPos, spacePos));

			if (spacePos >= fullSet.length()) {
				return vString;
			}
			endPos = spacePos;
		}
	}

}
