package com.example.slideswitch;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		/** 主题颜色
		 */
		public static int themeColor = 0x7f010000;
		/** 是否为开
		 */
		public static int isOpen = 0x7f010001;
		/** 按钮形状
		 */
		public static int shape = 0x7f010002;
		/** 按钮宽度
		 */
		public static int switch_width = 0x7f010003;
		/** 按钮高度
		 */
		public static int switch_height = 0x7f010004;
	}
	public static final class drawable {
		public static int ic_launcher = 0x7f02002c;
	}
	public static final class id {
		/** 圆形
		 */
		public static int circle = 0x7f0b0000;
		/** 矩形
		 */
		public static int rect = 0x7f0b0001;
	}
	public static final class string {
		public static int app_name = 0x7f050000;
	}
	public static final class style {

		/** 
        Base application theme.
    
		 */
		public static int AppBaseTheme = 0x7f060000;

		/** 
        Application theme.
    
		 */
		public static int AppTheme = 0x7f060001;
	}
	public static final class styleable {
		/** Attributes that can be used with a slideswitch.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #slideswitch_isOpen com.example.slideswitch:isOpen}</code></td><td>是否为开</td></tr>
           <tr><td><code>{@link #slideswitch_shape com.example.slideswitch:shape}</code></td><td>按钮形状</td></tr>
           <tr><td><code>{@link #slideswitch_switch_height com.example.slideswitch:switch_height}</code></td><td>按钮高度</td></tr>
           <tr><td><code>{@link #slideswitch_switch_width com.example.slideswitch:switch_width}</code></td><td>按钮宽度</td></tr>
           <tr><td><code>{@link #slideswitch_themeColor com.example.slideswitch:themeColor}</code></td><td>主题颜色</td></tr>
           </table>
           @see #slideswitch_isOpen
           @see #slideswitch_shape
           @see #slideswitch_switch_height
           @see #slideswitch_switch_width
           @see #slideswitch_themeColor
         */
		public static final int[] slideswitch = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		/**
		  <p>This symbol is the offset where the {@link com.example.slideswitch.R.attr#isOpen}
		  attribute's value can be found in the {@link #slideswitch} array.


		  <p>Must be a boolean value, either<code>true</code> or <code>false</code>.


		  @attr name com.example.slideswitch:isOpen
		*/
		public static int slideswitch_isOpen = 1;
		/**
		  <p>This symbol is the offset where the {@link com.example.slideswitch.R.attr#shape}
		  attribute's value can be found in the {@link #slideswitch} array.


<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>circle</code></td><td>0</td><td></td></tr>
<tr><td><code>rect</code></td><td>1</td><td></td></tr>
</table>

		  @attr name com.example.slideswitch:shape
		*/
		public static int slideswitch_shape = 2;
		/**
		  <p>This symbol is the offset where the {@link com.example.slideswitch.R.attr#switch_height}
		  attribute's value can be found in the {@link #slideswitch} array.


		  <p>May be a floating point value, such as <code>"1.2"</code>.
<p>This may be a reference to a resource (in the form
<code>"@[<i>package</i>:]<i>type</i>:<i>name</i>"</code>) or
theme attribute (in the form
<code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>)
containing a value of this type.
</p>

		  @attr name com.example.slideswitch:switch_height
		*/
		public static int slideswitch_switch_height = 4;
		/**
		  <p>This symbol is the offset where the {@link com.example.slideswitch.R.attr#switch_width}
		  attribute's value can be found in the {@link #slideswitch} array.


		  <p>May be a floating point value, such as <code>"1.2"</code>.
<p>This may be a reference to a resource (in the form
<code>"@[<i>package</i>:]<i>type</i>:<i>name</i>"</code>) or
theme attribute (in the form
<code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>)
containing a value of this type.
</p>

		  @attr name com.example.slideswitch:switch_width
		*/
		public static int slideswitch_switch_width = 3;
		/**
		  <p>This symbol is the offset where the {@link com.example.slideswitch.R.attr#themeColor}
		  attribute's value can be found in the {@link #slideswitch} array.


		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
<p>This may be a reference to a resource (in the form
<code>"@[<i>package</i>:]<i>type</i>:<i>name</i>"</code>) or
theme attribute (in the form
<code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>)
containing a value of this type.
</p>

		  @attr name com.example.slideswitch:themeColor
		*/
		public static int slideswitch_themeColor = 0;
	};
}
