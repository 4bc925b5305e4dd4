/*
 * Builds a draggable text box that sits in a RelativeLayout parent. The constructor inflates the
 * layout, wires touch handlers on the text and on the handle buttons, and starts with the handles
 * hidden. Dragging the text moves the box by changing its margins. The zoom handle resizes the box
 * evenly around its center by projecting the finger's travel onto the rotated axes, and the rotate
 * handle turns the box by the angle swept around its center. Each handler's ACTION_DOWN fills the
 * shared downX/downY and start* fields before its ACTION_MOVE reads them.
 */
package com.evsaria.painteffect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arthisoftlib.AISCommon;
import com.evsaria.painteffect.R;

import java.io.Serializable;

/**
 * Movable, resizable, rotatable text box; the inflated layout supplies the text view, the image
 * background and the handle buttons. Every geometry change is written both to this view and to its
 * currentEntity, so one must be bound before any drag, resize, rotate or flip.
 */
public class NDES_TextArtView extends RelativeLayout implements Serializable {

	/**
	 * onEdit fires on a double tap with the current text, color and typeface; onClose fires from
	 * the close button before the box removes itself from its parent.
	 */
	public interface OnTextArtListener {
		void onEdit(View view,String text,int color,Typeface font);
		void onClose(View view);
	}

	public LayoutInflater layoutInflater;

	public  NDES_AutoResizeTextView textviewart;
	Button btn_close;
	Button btn_rotate;
	Button btn_zoom;
	Button btn_flip;
	Button btn_outring;
	 ImageView btn_ivimage;

	public  boolean controlsVisible = false;

	/**
	 * Index 0, the screen width, bounds both the width and the height during a resize.
	 */
	int[] screenSizeInPixels;

	/**
	 * The meaning depends on the handler. For a drag it is the finger's offset from the margins,
	 * for zoom the raw touch-down point, and for rotate the vector from the center to the touch,
	 * with y pointing up.
	 */
	int downX;
	int downY;
	/** The entity that bind() gave this box; its edits are written here. */
	public NDES_JSONResponse.TextArtEntity currentEntity;
	/**
	 * Screen coordinates of the box center, set when the rotate handle goes down.
	 */
	int centerX;
	int centerY;
	/**
	 * Snapshot taken on the zoom or rotate ACTION_DOWN, so each move is measured from the
	 * gesture's start and not from the previous move.
	 */
	float startTopMargin;
	float startLeftMargin;
	int startWidth;
	int startHeight;
	float startRotation;
	
	private static final long serialVersionUID = 1L;
	Activity activity;
	LayoutSizer scaler;
	RelativeLayout root;
	RelativeLayout parentLayout;

	private OnTextArtListener onTextArtListener;

	public NDES_TextArtView(Activity activity, LayoutSizer layoutSizer) {
		super(activity);
		this.activity = activity;
		this.scaler = layoutSizer;
		AISCommon common = new AISCommon(activity);
		screenSizeInPixels = common.getScreenSizeInPixels();
		root = this;

		downX = 0;
		downY = 0;
		centerX = 0;
		centerY = 0;

		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ndes_textart, this,true);

		// The view has not been added to a parent yet, so this is null here; the handlers call
		// getParent() again before they use it.
		parentLayout = (RelativeLayout) getParent();

		textviewart = findViewById(R.id.textviewart);
		textviewart.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// setText("ADD") below fires this watcher before bind() has set an entity, hence
				// the null check.
				if(currentEntity!=null){
					currentEntity.setPlaceholder(s.toString());
				}
			}
		});
		textviewart.setText("ADD");
		textviewart.setGravity(Gravity.CENTER);
		textviewart.setEnableSizeCache(true);
		textviewart.setTextSize(1000);
		textviewart.setMinTextSize(8);
		btn_close = findViewById(R.id.close);
		btn_rotate = findViewById(R.id.rotate);
		btn_zoom = findViewById(R.id.zoom);
		btn_flip = findViewById(R.id.flip);
		btn_outring = findViewById(R.id.outring);
		btn_ivimage = findViewById(R.id.ivimage);

		textviewart.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
			}
		});
		textviewart.setOnTouchListener(new OnTouchListener() {

            // Gesture Detector for edit text
            private final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                // A tap toggles the handles; the false return lets the detector go on watching for
                // a double tap.
                public boolean onSingleTapUp(MotionEvent e) {
                    if (controlsVisible) {
                        hideControls();
                        controlsVisible = false;
                    } else {
                        showControls();
                        controlsVisible = true;
                    }
                    return false;
                }

                public boolean onDoubleTap(MotionEvent e) {
                    if (onTextArtListener != null) {
                        onTextArtListener.onEdit(root, textviewart.getText().toString(), textviewart.getCurrentTextColor(), textviewart.getTypeface());
                    }
                    return false;
                }
            });
            public boolean onTouch(View v, MotionEvent event) {

				LayoutParams layoutParams = (LayoutParams) root.getLayoutParams();

				root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				//return false if textview is already in edit mode
				if(textviewart.isSelected())return false;

				// Masking strips the pointer-index bits, so multi-touch actions match their plain
				// constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						root.performClick();
						root.bringToFront();
						// Refreshed here because the constructor saw no parent.
						parentLayout = (RelativeLayout) getParent();

						btn_close.setVisibility(View.VISIBLE);
						btn_rotate.setVisibility(View.VISIBLE);
						btn_zoom.setVisibility(View.VISIBLE);
						btn_flip.setVisibility(View.VISIBLE);
						btn_outring.setVisibility(View.VISIBLE);

						// Storing the raw-minus-margin offset means raw minus this gives the new
						// margin. Example: raw x 300 with leftMargin 100 gives downX 200; moving
						// to 350 sets leftMargin to 150.
						downX = (int) (event.getRawX() - layoutParams.leftMargin);
						downY = (int) (event.getRawY() - layoutParams.topMargin);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						// A new left margin is kept only if at least half the box stays inside the
						// parent. Example: box width 200 in a parent of 1000 accepts a left margin
						// strictly between -100 and 900; other moves leave that axis unchanged.
						if (x_cord - downX > -(root.getWidth() / 2)
								&& x_cord - downX < parentLayout.getWidth()
								- root.getWidth() / 2)
							layoutParams.leftMargin = x_cord - downX;

						if (y_cord - downY > -(root.getHeight() / 2)
								&& y_cord - downY < parentLayout.getHeight()
								- root.getHeight() / 2)
							layoutParams.topMargin = y_cord - downY;

						// Large negative right and bottom margins let the box extend past the
						// parent's right and bottom edges at its set size.
						layoutParams.rightMargin = -1000;
						layoutParams.bottomMargin = -1000;

						root.setLayoutParams(layoutParams);
						currentEntity.setLayoutParams(layoutParams);

						break;
				}

				root.invalidate();
				// Every event also goes to the gesture detector, whose result decides whether this
				// listener consumes the event.
				return gestureDetector.onTouchEvent(event);
			}
		});

		btn_zoom.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();

				LayoutParams layoutParams = (LayoutParams) root
						.getLayoutParams();

				// The action is not masked here, so only single-pointer DOWN and MOVE are handled.
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						downX = nowX;
						downY = nowY;

						startWidth = root.getWidth();
						startHeight = root.getHeight();

						int[] viewCoords = new int[2];
						root.getLocationOnScreen(viewCoords);
						startLeftMargin = layoutParams.leftMargin;
						startTopMargin = layoutParams.topMargin;

						break;

					case MotionEvent.ACTION_MOVE:
						// A 12dp inset keeps the text inside the box while it is resized.
						int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
						LayoutParams lp = (LayoutParams) textviewart.getLayoutParams();
						lp.setMargins(padding, padding, padding, padding);
						textviewart.setLayoutParams(lp);

                        // direction of the drag from the touch-down point
						double a, b;
						a = nowY - downY;
						b = nowX - downX;
						// Direction of the drag in degrees, normalized to [0, 360). Raw screen y
						// grows downward, so 90 means straight down.
						float angle = (float) Math.toDegrees(Math.atan2(a, b));
						if (angle < 0) {
							angle += 360;
						}

						int dX = nowX - downX;
						int dY = nowY - downY;
						// drag distance projected onto the view's rotated axes
						int length1 = (int) (Math.sqrt(dX * dX + dY * dY) * Math.cos(Math.toRadians(angle - root.getRotation())));
						int length2 = (int) (Math.sqrt(dX * dX + dY * dY) * Math.sin(Math.toRadians(angle - root.getRotation())));
						// The size grows by twice the projection while the margin moves back by it
						// once, so the center stays fixed. Example: at rotation 0, dragging 30
						// right and 10 down makes width 200→260 with left 100→70, and height grows
						// by 20 with top moving up by 10.
						int newWidth = startWidth + length1 * 2;
						int newHeight = startHeight + length2 * 2;
						if (layoutParams.width > newWidth && (textviewart.getTextSize() < 8)) {
							// text already at its minimum size: do not shrink further
						} else {
							// A size is accepted only strictly between a fifth of the screen width
							// and the full width, e.g. 216 to 1080 on a 1080-pixel-wide screen.
							if (newWidth > screenSizeInPixels[0] / 5 && newWidth < screenSizeInPixels[0]) {
								layoutParams.width = newWidth;
								layoutParams.leftMargin = (int) (startLeftMargin - length1);
							}
						}

						if (layoutParams.height > newHeight && (textviewart.getTextSize() < 8)) {
							// text already at its minimum size: do not shrink further
						} else {
							// The height check also uses the screen width at index 0, not the
							// height.
							if (newHeight > screenSizeInPixels[0] / 5 && newHeight < screenSizeInPixels[0]) {
								layoutParams.height = newHeight;
								layoutParams.topMargin = (int) (startTopMargin - length2);
							}
						}

						root.setLayoutParams(layoutParams);
						currentEntity.setLayoutParams(layoutParams);

				}

				root.invalidate();
				return true;
			}
		});

		btn_rotate.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				LayoutParams layoutParams = (LayoutParams) root
						.getLayoutParams();

				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();

				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						parentLayout = (RelativeLayout) getParent();
						// Get Parent's location on screen
						int[] parentLayoutCoords = new int[2];
						parentLayout.getLocationOnScreen(parentLayoutCoords);

						startRotation = root.getRotation();

						// Margins plus half the size plus the parent's screen offset give a center
						// in raw screen coordinates, comparable with getRawX/getRawY.
						centerX = layoutParams.leftMargin + getWidth() / 2
								+ parentLayoutCoords[0];
						centerY = layoutParams.topMargin + getHeight() / 2
								+ parentLayoutCoords[1];

						// y is taken as center minus touch, so atan2 yields conventional
						// counterclockwise angles.
						downX = nowX - centerX;
						downY = centerY - nowY;
						break;
					case MotionEvent.ACTION_MOVE:
						double a, b;
						double angle1 = Math.toDegrees(Math.atan2(downY,
								downX));
						b = nowX - centerX;
						a = centerY - nowY;
						double angle2 = Math.toDegrees(Math.atan2(a, b));
						// Clockwise finger motion lowers the math angle, so angle1 - angle2 is
						// positive, matching View rotation, which is clockwise. Example: going
						// down at the right of the center (0°) and moving below it (-90°) gives
						// 90, so the box turns by 90 from startRotation.
						int resultingAngle = (int) (angle1 - angle2);

						if (resultingAngle < 0) {
							resultingAngle += 360;
						}

						root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						rotateTo((startRotation + resultingAngle) % 360);

						break;
				}

				root.invalidate();
				return true;

			}
		});

		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs while the box is still attached to its parent.
				if(onTextArtListener!=null){
					onTextArtListener.onClose(root);
				}
				parentLayout = (RelativeLayout) getParent();
				parentLayout.removeView(root);
			}
		});

		btn_flip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flip();
			}
		});
		hideControls();
	}

    ///public methods

    public void bind( NDES_JSONResponse.TextArtEntity entity, String text, int color, Typeface typeface, int flag) {
        // Set first, because setParams, rotateTo, applyText and flip all write to the entity.
        currentEntity = entity;
        // Saved params are reused as they are; otherwise the layout is derived from the entity's
        // coordinates through the scaler.
        if (entity.getLayoutParams() != null) {
			setParams(entity.getLayoutParams());
        } else {
			// A 12dp pad surrounds the text on every side. Example with a 36px pad: scaled x 150
			// gives left 114, and scaled width 300 gives box width 372.
			float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            float x = entity.getX();
            float y = entity.getY();
            float w = entity.getWidth();
            float h = entity.getHeight();

            float targetX = scaler.scaleX(x);
            float targetY = scaler.scaleY(y);
            float targetW = scaler.scaleX(w) + 2 * textSize;
            float targetH = scaler.scaleY(h) + 2 * textSize;

			applyLayout((int)targetW,(int)targetH,(int)(targetX-textSize),(int)(targetY-textSize),textSize);


        }

		rotateTo(entity.getRotation());

		applyText(text,color,typeface,flag);

		String font = entity.getText();
		// The entity's text field holds a font asset name; if that asset cannot be loaded, the
		// exception is swallowed and the current typeface stays.
		if(font!=null && font.isEmpty()==false){
			try{
				setFontFromAssets(font);
			}catch (Exception e){
				//catch incase the entity does not have font asset
			}
		}


		String fontFamily = entity.getFontFamily();
		String fontStyle = entity.getFontStyle();
		boolean underline = entity.isUnderline();

		//flip text
		if(entity.isFlipped()){
			// After the toggle and flip() toggle again, the entity ends up flipped and the text
			// view is mirrored.
			entity.toggleFlipped();//set false so flip always changes it
			flip();
		}
		
		//Shadow
		float shadowX = entity.getShadowDx();
		float shadowY = entity.getShadowDy();
		float shadowRadius = entity.getShadowRadius();
		String shadowColor = entity.getShadowColor();
		if(shadowX!=0 && shadowY!=0 && shadowRadius!=0 && shadowColor.isEmpty()==false){
			int colr = Color.parseColor(shadowColor);
		}
    }

	public void applyText(String text, int color, Typeface typeface, int flag) {
		//flag 2 keeps the current color and font
		if(flag != 2){
			textviewart.setTextColor(color);
			textviewart.setTypeface(typeface);
		}
		textviewart.setText(text);
		currentEntity.setPlaceholder(text);
	}

	public void rotateTo(float targetRotation) {
		// Rotation goes to both the view and the entity, so a saved entity can reproduce it
		// through bind().
		root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		root.setRotation(targetRotation);
		root.invalidate();
		currentEntity.setRotation(targetRotation);
	}

	public void setFontFromAssets(String fontName) {
		AssetManager am = activity.getAssets();
		// Fonts come from the "Font/" assets folder; Typeface.createFromAsset throws if the file
		// is missing, which bind() catches.
		Typeface typeface = Typeface.createFromAsset(am, "Font/" + fontName);
		setFont(typeface);//apply
		currentEntity.setText(fontName);
	}

	public void showControls() {
		btn_close.setVisibility(View.VISIBLE);
		btn_rotate.setVisibility(View.VISIBLE);
		btn_zoom.setVisibility(View.VISIBLE);
		btn_flip.setVisibility(View.VISIBLE);
		btn_outring.setVisibility(View.VISIBLE);
	}

	public void hideControls(){
        // hiding all the buttons
		btn_close.setVisibility(View.INVISIBLE);
		btn_rotate.setVisibility(View.INVISIBLE);
		btn_zoom.setVisibility(View.INVISIBLE);
		btn_outring.setVisibility(View.INVISIBLE);
		btn_flip.setVisibility(View.INVISIBLE);

		//disable editing and text selection when not in active state
		textviewart.setCursorVisible(false);
		// Clearing selection matters because the drag handler returns early while the text view is
		// selected.
		textviewart.setSelected(false);
		textviewart.setFocusable(false);
		textviewart.setFocusableInTouchMode(false);
		textviewart.setClickable(false);

		textviewart.refreshLayout();
		textviewart.invalidate();
	}

	public void flip(){
		float rotationY = textviewart.getRotationY();
		// Alternates between 0 and 180; any other current value goes to 180.
		float textRotationY = (rotationY == 180)?0:180;
		textviewart.setRotationY(textRotationY);
		currentEntity.toggleFlipped();
	}

	///private methods

	private void setParams(LayoutParams params) {
		root.setLayoutParams(params);
		root.invalidate();
		currentEntity.setLayoutParams(params);
	}

	/**
	 * Right and bottom margins are set to minus the pad, so the padded box can overrun the
	 * parent's right and bottom edges by that amount.
	 */
	private void applyLayout(int width, int height, int left, int top, float textSize) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.width = width;
		params.height = height;
		params.leftMargin = left;
		params.topMargin = top;
		params.bottomMargin = params.rightMargin = (int) -textSize;
		root.setLayoutParams(params);
		root.invalidate();
		currentEntity.setLayoutParams(params);
	}

	private void setStyle(int style){
		// Keeps the current typeface family and changes only its style.
		textviewart.setTypeface(textviewart.getTypeface(), style);
		textviewart.refreshLayout();
		textviewart.invalidate();
	}

	private void setFont(Typeface typeface) {
		textviewart.setTypeface(typeface);
		textviewart.refreshLayout();
	}


	/// Public getters and setters

	public void setTextAlpha(float alpha) {
		// Maps 0..1 to the entity's 0..255 opacity; 0.5 gives 128.
		textviewart.setAlpha(alpha);
		currentEntity.setOpacity(Math.round(alpha*255));
	}

	public void setTextAlpha(int alpha) {
		// Takes a percentage; 40 becomes 0.4 and an opacity of 102.
		setTextAlpha(alpha/100f);
	}

	public void setBackAlpha(int alpha) {
		// Affects only the background image and is not written to the entity.
		btn_ivimage.setAlpha(alpha/100f);
	}

	/**
	 * Reports the text's alpha, not this layout's own alpha.
	 */
	@Override
	public float getAlpha() {
		return textviewart.getAlpha();
	}

	/**
	 * Unlike gravity, rotation or alpha, the color is not written to currentEntity.
	 */
	public void setTextColor(int colorCode) {
		if(scaler!=null){
			try {
				textviewart.setTextColor(colorCode);
				textviewart.refreshLayout();
				textviewart.invalidate();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setTextColor(String colorCode) {
		// Null is ignored; Color.parseColor throws IllegalArgumentException for strings it cannot
		// parse.
		if(colorCode!=null){
			setTextColor(Color.parseColor(colorCode));
		}
	}

	public void setBackColor(int colorCode) {
		btn_ivimage.setBackgroundColor(colorCode);
	}

	public  void setTextGravity(int gravity)
	{
		textviewart.setGravity(gravity);
		// Gravity is stored on the entity so bound copies keep the alignment.
		currentEntity.setGravity(gravity);
	}

	public int getTextGravity(){return textviewart.getGravity();}

	public void setOnTextArtListener(OnTextArtListener onTextArtListener) {
		this.onTextArtListener = onTextArtListener;
	}

	public NDES_JSONResponse.TextArtEntity getTextArtEntity() {
		return currentEntity;
	}

	public TextPaint getPaint(){
		return textviewart.getPaint();
	}
}
