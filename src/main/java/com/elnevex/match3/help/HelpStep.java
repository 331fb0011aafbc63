/*
 * Data classes that Gson fills from the help JSON. A HelpStep holds an optional Motion, Tip and
 * Cover, plus disabledArray rows that mark locked cells. A Motion keeps its path as "x,y" strings
 * until initPosArray() parses them into Pos grid points. A Cover gives the size of the mask
 * opening, the tip text and position, and the click mode. Each class has a public no-argument
 * form, so Gson can build it and set its fields.
 */
package com.elnevex.match3.help;

import java.util.Arrays;

public class HelpStep {
	private Motion motion;
	private Tip tip;
	private Cover cover;
	/**
	 * One string per board row, top row first; an 'x' character marks a disabled cell.
	 */
	private String[] disabledArray;
	
	public Cover getCover() {
		return cover;
	}

	public String[] getDisabledArray() {
		return disabledArray;
	}

	public Motion getMotion() {
		return motion;
	}

	public Tip getTip() {
		return tip;
	}

	public void setCover(Cover cover) {
		this.cover = cover;
	}

	public void setDisabledArray(String[] disabledArray) {
		this.disabledArray = disabledArray;
	}

	public void setMotion(Motion motion) {
		this.motion = motion;
	}

	public void setTip(Tip tip) {
		this.tip = tip;
	}

	/**
	 * An image name, a rectangle and a path of grid points, kept as read from JSON.
	 */
	public static class Finger {
		private String img;
		private float x;
		private float y;
		private float width;
		private float height;
		/**
		 * A C-style array declaration, the same type as Pos[].
		 */
		private Pos path[];
		
		public String getImg() {
			return img;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
		
		public Pos[] getPath() {
			return path;
		}

		public void setHeight(float height) {
			this.height = height;
		}
		
		public void setImg(String img) {
			this.img = img;
		}

		public void setPath(Pos[] path) {
			this.path = path;
		}

		public void setWidth(float width) {
			this.width = width;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}
		
		@Override
		public String toString() {
			// The path is printed under the label handPath.
			return "Finger [img=" + img + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
					+ ", handPath=" + Arrays.toString(path) + "]";
		}
	}
	
	public static class Motion {
		private String img;
		/**
		 * Each entry is "x,y" in whole tile units, for example "2,3".
		 */
		private String[] path;
		private float x;
		private float y;
		private float width;
		private float height;
		/**
		 * Filled by initPosArray() from path, replacing any value set before.
		 */
		private Pos[] posArray;
		
		public float getHeight() {
			return height;
		}

		public String getImg() {
			return img;
		}

		public String[] getPath() {
			return path;
		}

		public Pos[] getPosArray() {
			return posArray;
		}

		public float getWidth() {
			return width;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		/**
		 * For example, "2,3" becomes Pos(2,3). Text that is not an integer, including text with
		 * spaces, throws NumberFormatException, and an entry without a comma throws
		 * ArrayIndexOutOfBoundsException. A null or empty path leaves posArray unchanged.
		 */
		public Motion initPosArray() {
			if(path!=null && path.length>0) {
				posArray = new Pos[path.length];
				for(int i=0;i<path.length;i++) {
					String[] parts = path[i].split(",");
					posArray[i] = new Pos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
				}
			}
			return this;
		}

		public void setHeight(float height) {
			this.height = height;
		}
		
		public void setImg(String img) {
			this.img = img;
		}
		
		public void setPath(String[] path) {
			this.path = path;
		}
		
		public void setPosArray(Pos[] posArray) {
			this.posArray = posArray;
		}
		
		public void setWidth(float width) {
			this.width = width;
		}
		
		public void setX(float x) {
			this.x = x;
		}
		
		public void setY(float y) {
			this.y = y;
		}
	}
	
	public static class Tip {
		private String tipBg;
		private String text;
		private String font;
		private float x;
		private float y;
		
		public String getFont() {
			return font;
		}
		
		public String getText() {
			return text;
		}
		
		public String getTipBg() {
			return tipBg;
		}

		/**
		 * Returns the same text field as getText(); HelpPanel reads the tip through this getter.
		 */
		public String getTipText() {
			return text;
		}
		
		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setFont(String font) {
			this.font = font;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
		public void setTipBg(String tipBg) {
			this.tipBg = tipBg;
		}
		
		public void setX(float x) {
			this.x = x;
		}
		
		public void setY(float y) {
			this.y = y;
		}
		@Override
		public String toString() {
			return "Tip [tipBg=" + tipBg + ", text=" + text + ", font=" + font + ", x=" + x + ", y=" + y + "]";
		}
	}
	
	/**
	 * A whole-number tile coordinate; the empty constructor lets Gson create instances.
	 */
	public static class Pos {
		private int posX;
		private int posY;
		public Pos() {
		}
		public Pos(int posX, int posY) {
			super();
			this.posX = posX;
			this.posY = posY;
		}
		public int getPosX() {
			return posX;
		}
		public int getPosY() {
			return posY;
		}
		public void setPosX(int posX) {
			this.posX = posX;
		}
		public void setPosY(int posY) {
			this.posY = posY;
		}
		@Override
		public String toString() {
			return "Pos [posX=" + posX + ", posY=" + posY + "]";
		}
	}

	public static class Cover {
		private boolean forceClick;
		/**
		 * HelpPanel acts only on the value "showNext"; any other value just closes the cover on
		 * click.
		 */
		private String onClick;
		private String tipBg;
		private String coverBg;
		/**
		 * spaceX, spaceY, spaceWidth and spaceHeight give the uncovered opening in design
		 * coordinates, with its origin at the bottom-left.
		 */
		private float spaceX;
		private float spaceY;
		private float spaceWidth;
		private float spaceHeight;
		private String text;
		private String font;
		/**
		 * Where the tip box is placed, not where the opening is.
		 */
		private float x;
		private float y;
		
		public String getCoverBg() {
			return coverBg;
		}

		public String getFont() {
			return font;
		}

		public String getOnClick() {
			return onClick;
		}

		public float getSpaceHeight() {
			return spaceHeight;
		}

		public float getSpaceWidth() {
			return spaceWidth;
		}

		public float getSpaceX() {
			return spaceX;
		}

		public float getSpaceY() {
			return spaceY;
		}

		public String getText() {
			return text;
		}

		public String getTipBg() {
			return tipBg;
		}
		
		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public boolean isForceClick() {
			return forceClick;
		}

		public void setCoverBg(String coverBg) {
			this.coverBg = coverBg;
		}

		public void setFont(String font) {
			this.font = font;
		}

		public void setForceClick(boolean forceClick) {
			this.forceClick = forceClick;
		}

		public void setOnClick(String onClick) {
			this.onClick = onClick;
		}

		public void setSpaceHeight(float spaceHeight) {
			this.spaceHeight = spaceHeight;
		}

		public void setSpaceWidth(float spaceWidth) {
			this.spaceWidth = spaceWidth;
		}

		public void setSpaceX(float spaceX) {
			this.spaceX = spaceX;
		}

		public void setSpaceY(float spaceY) {
			this.spaceY = spaceY;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTipBg(String tipBg) {
			this.tipBg = tipBg;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}
		
		@Override
		public String toString() {
			// onClick is not included in this text.
			return "Cover [tipBg=" + tipBg + ", coverBg=" + coverBg + ", spaceX=" + spaceX + ", spaceY=" + spaceY
					+ ", spaceWidth=" + spaceWidth + ", spaceHeight=" + spaceHeight + ", text=" + text + ", font="
					+ font + ", x=" + x + ", y=" + y + ", forceClick=" + forceClick + "]";
		}
	}
}
