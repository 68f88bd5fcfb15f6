/*
 * Draws one day cell of a month calendar as a custom view. The cell shows a day number at top
 * left, an optional state label and price at the right, an optional centred label over an icon,
 * and an optional lunar tag with its own background. Callers set texts and flags through the
 * setters, but the setters do not invalidate, so the view must be redrawn before changes show.
 * onDraw runs the draw helpers in a fixed order because each one stores a vertical position that
 * the next one starts from. Tapping toggles the selected state, which switches the colours of
 * every part.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnero.R;
import com.galnero.utils.Utils;

public class CalendarItemView extends View {

    /**
     * Default day number. drawDate measures it with length(), so it must not be set to null.
     */
    private String dateText = "2";
    private boolean inSprint = false;
    private String stateText = null;
    private String moneyText = null;
    private String labelsText = null;
    private String lunarText = null;
    private boolean lunarFestival = false;
    /**
     * When false, onDraw paints only a transparent rectangle and no text, so the cell shows as
     * empty.
     */
    private boolean inThisMonth = true;

    /**
     * Vertical positions in pixels passed between draw helpers within one onDraw pass. drawState
     * sets ticketTopMagin, drawMoney reads it and sets moneyTopMagin, drawLable reads that and
     * sets lableTopMargin, and drawLunar reads that and sets lunarTopMargin.
     */
    private int ticketTopMagin;
    private int moneyTopMagin;
    private int lableTopMargin;
    private int lunarTopMargin;


    public CalendarItemView(Context context) {
        super(context);
        init();
    }

    public CalendarItemView(Context context,AttributeSet attrs){
        super(context,attrs);
        init();
    }

    private Paint datePaint = new Paint();

    /**
     * Called by both constructors. The listener flips selection and requests a redraw so the
     * cell's colours change at once; setting another click listener later replaces this toggle.
     */
    public void init(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
                invalidate();
            }
        });

    }

    /**
     * 设置日期文本
     *
     * @param dateText
     */
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    /**
     * 设置是否属于抢票的日期
     *
     * @param inSprint
     */
    public void setInSprint(boolean inSprint) {
        this.inSprint = inSprint;
    }

    /**
     * 设置日期状态
     *
     * @param stateText
     */
    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    /**
     * 设置当日价格
     *
     * @param moneyText
     */
    public void setMoneyText(String moneyText) {
        this.moneyText = moneyText;
    }

    /**
     * 设置标签文本
     *
     * @param labelsText
     */
    public void setLabelsText(String labelsText) {
        this.labelsText = labelsText;
    }

    /**
     * 设置农历
     *
     * @param lunarText
     */
    public void setLunarText(String lunarText) {
        this.lunarText = lunarText;
    }

    /**
     * 获取农历
     * @return
     */
    public String getLunarText() {
        return lunarText;
    }

    /**
     * 设置是否为节日
     *
     * @param lunarFestival
     */
    public void setLunarFestival(boolean lunarFestival) {
        this.lunarFestival = lunarFestival;
    }

    /**
     * 设置是否属于当前月
     *
     * @param inThisMonth
     */
    public void setInThisMonth(boolean inThisMonth) {
        this.inThisMonth = inThisMonth;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Background is yellow when selected, white otherwise and transparent when disabled. The
        // corner radius is 5 raw pixels, not dip.
        if (inThisMonth){
            if (isEnabled()){
                if (isSelected()){
                    datePaint.setColor(getResources().getColor(R.color.color_main_yellow));
                }else{
                    datePaint.setColor(Color.WHITE);
                }
            }else{
                datePaint.setColor(getResources().getColor(R.color.transparent));
            }
        canvas.drawRoundRect(new RectF(0,0,getMeasuredWidth(),getMeasuredHeight()),5,5,datePaint);

        // Order matters: each helper reads the position the previous one stored, so reordering
        // these calls would lay rows out from values left by an earlier draw.
        drawDate(canvas);
        drawState(canvas);
        drawMoney(canvas);
        drawLable(canvas);
        drawLunar(canvas);
    }else{
            datePaint.setColor(getResources().getColor(R.color.transparent));
            canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),datePaint);
        }
    }

    private void drawDate(Canvas canvas) {
        int textSize = Utils.dipToPx(getContext(),13);
        int backgroundColor;
        int textColor = getResources().getColor(R.color.color_black);

        // Disabled wins over selected, and selected wins over the sprint red. A selected sprint
        // day therefore shows white digits on the yellow background. The chosen colour is the one
        // the digits are painted with.
        if (!isEnabled()) {
            backgroundColor = getResources().getColor(R.color.color_assist_text);
        } else if (isSelected()) {
            backgroundColor = getResources().getColor(R.color.color_white);
        } else if (inSprint) {
            backgroundColor = Color.parseColor("#e60012");
        }else {
            backgroundColor = getResources().getColor(R.color.color_black);
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(backgroundColor);
        Rect rect = new Rect();
        textPaint.getTextBounds(dateText, 0, dateText.length(), rect);

            textPaint.setColor(backgroundColor);
            canvas.drawText(dateText,
                    Utils.dipToPx(getContext(),5),
                    Utils.dipToPx(getContext(),5) + rect.height(),
                    textPaint);
    }

    private void drawState(Canvas canvas){
        int textSize = Utils.dipToPx(getContext(), 11);

        int textColor = getResources().getColor(R.color.color_assist_text);

        if (!isEnabled()) {
            textColor = getResources().getColor(R.color.transparent);
        } else if (isSelected()) {
            textColor = getResources().getColor(R.color.color_white);
        } else {
            textColor = getResources().getColor(R.color.color_main_yellow);
        }

        // Even with no state text this row reserves dipToPx(5) + dipToPx(10), so the rows below
        // move only slightly whether or not a state is shown.
        if (TextUtils.isEmpty(stateText)) {
            ticketTopMagin = Utils.dipToPx(getContext(), 5) + Utils.dipToPx(getContext(), 10);
        } else {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);

            Rect rect = new Rect();
            textPaint.setColor(textColor);
            textPaint.getTextBounds(stateText, 0, stateText.length(), rect);
            // ticketTopMagin is this text's baseline. The text is right-aligned with dipToPx(5) to
            // spare: a 40 px wide label in a 200 px wide cell starts at x = 160 - dipToPx(5).
            ticketTopMagin = Utils.dipToPx(getContext(), 5) + rect.height();
            canvas.drawText(stateText, getWidth() - rect.width() - Utils.dipToPx(getContext(), 5),
                    ticketTopMagin, textPaint);
        }
    }

    private void drawMoney(Canvas canvas){

        int textSize = Utils.dipToPx(getContext(), 12);

        int textColor = getResources().getColor(R.color.color_assist_text);

        if (!isEnabled()) {
            textColor = getResources().getColor(R.color.transparent);
        } else if (isSelected()) {
            textColor = getResources().getColor(R.color.color_white);
        } else {
            textColor = getResources().getColor(R.color.color_assist_text);
        }

        // The money baseline sits dipToPx(6) + dipToPx(12) below the state baseline when a price
        // is shown. When the price is empty it sits dipToPx(6) + dipToPx(9) below, so an empty
        // price takes slightly less room.
        if (TextUtils.isEmpty(moneyText)) {
            moneyTopMagin = Utils.dipToPx(getContext(), 6) + Utils.dipToPx(getContext(), 9) + ticketTopMagin;
        } else {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);

            Rect rect = new Rect();
            textPaint.setColor(textColor);
            textPaint.getTextBounds(moneyText, 0, moneyText.length(), rect);
            moneyTopMagin = Utils.dipToPx(getContext(), 6) + Utils.dipToPx(getContext(), 12) + ticketTopMagin;
            canvas.drawText(moneyText, getWidth() - rect.width() - Utils.dipToPx(getContext(), 5),
                    moneyTopMagin, textPaint);
        }
    }


    public void drawLable(Canvas canvas){
        if (TextUtils.isEmpty(labelsText)){
            lableTopMargin = moneyTopMagin + Utils.dipToPx(getContext(), 6) + Utils.dipToPx(getContext(), 7) + Utils.dipToPx(getContext(), 8);
        }else {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);

            // The icon is decoded from resources on each draw and centred horizontally dipToPx(3)
            // below the money baseline. The white label is centred over it, with its baseline
            // dipToPx(5) plus the text height below the money baseline.
            Bitmap scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale);
            Rect rect = new Rect();
            int textSize = Utils.dipToPx(getContext(), 8);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            canvas.drawBitmap(scaleIcon, getWidth() / 2 - scaleIcon.getWidth() / 2, moneyTopMagin + Utils.dipToPx(getContext(), 3), textPaint);
            textPaint.getTextBounds(labelsText, 0, labelsText.length(), rect);
            // The next row starts dipToPx(6) + text height + dipToPx(8) below the money baseline.
            // An empty label reserves dipToPx(6) + dipToPx(7) + dipToPx(8) instead.
            lableTopMargin = moneyTopMagin + Utils.dipToPx(getContext(), 6) + rect.height() + Utils.dipToPx(getContext(), 8);
            canvas.drawText(labelsText,
                    getWidth() / 2 - rect.width() / 2,
                    moneyTopMagin + Utils.dipToPx(getContext(), 5) + rect.height(),
                    textPaint);

        }
    }

    public void drawLunar(Canvas canvas){
        Paint textPaint = new Paint();
        int textSize = Utils.dipToPx(getContext(), 9);
        int verticalPadding = Utils.dipToPx(getContext(), 2);
        int horizontalPadding = Utils.dipToPx(getContext(), 3);

        int backgroundColor;
        int textColor;
        // Zero is fully transparent in ARGB, so a disabled day draws neither box nor text. Only an
        // enabled, unselected festival day gets the red box with white text.
        if (!isEnabled()) {
            backgroundColor = 0;
            textColor = backgroundColor;
        } else if (isSelected()) {
            backgroundColor = 0;
            textColor = Color.WHITE;
        } else {
            if (lunarFestival) {
                backgroundColor = Color.parseColor("#e60012");
                textColor = getResources().getColor(R.color.color_white);
            } else {
                backgroundColor = getResources().getColor(R.color.transparent);
                textColor = getResources().getColor(R.color.color_assist_text);
            }

        }

        if (TextUtils.isEmpty(lunarText)) {
            lunarTopMargin = lableTopMargin + Utils.dipToPx(getContext(), 9) + verticalPadding * 2;
        } else {
            textPaint.setColor(backgroundColor);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(lunarText, 0, lunarText.length(), rect);
            // The box runs from lableTopMargin down by the text height plus padding above and
            // below. For example, 12 px text with a 4 px verticalPadding gives a 20 px box with
            // the baseline 16 px below its top. Its width is the text width plus horizontalPadding
            // on each side, starting dipToPx(5) from the left.
            lunarTopMargin = lableTopMargin + rect.height() + verticalPadding * 2;
            canvas.drawRect(Utils.dipToPx(getContext(), 5),
                    lableTopMargin,
                    rect.width() + horizontalPadding * 2 + Utils.dipToPx(getContext(), 5),
                    lunarTopMargin,
                    textPaint);
            // The colour is switched only after the box is filled, so one Paint draws the box in
            // the background colour and then the text.
            textPaint.setColor(textColor);
            canvas.drawText(lunarText,
                    Utils.dipToPx(getContext(), 5) + horizontalPadding,
                    lableTopMargin + rect.height() + verticalPadding,
                    textPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, takes the fixed default of dipToPx(100)
        // by dipToPx(68).
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = Utils.dipToPx(getContext(), 100);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = Utils.dipToPx(getContext(), 68);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

}
