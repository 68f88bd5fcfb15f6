package com.ph.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.toast.config.IToast;
import com.ph.toast.config.IToastStrategy;
import com.ph.toast.config.IToastStyle;

/**
 * The app's toasts. init() once from the Application; show() may then be called from any thread.
 * The look (setView, setGravity) is kept for every later toast until it is changed again.
 */
public final class ToastUtils {

    private static IToastStrategy sStrategy;
    private static IToastStyle<?> sStyle;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sStrategy = new ToastStrategy();
        sStrategy.registerStrategy(application);
        setStyle(new TextStyle(android.view.Gravity.CENTER));
    }

    public static void show(CharSequence text) {
        if (sStrategy == null) {
            throw new IllegalStateException("ToastUtils.init has not been called");
        }
        sStrategy.showToast(text);
    }

    /**
     * For a page that closes right after: the toast belongs to the application, not the page, so
     * it stays up after the page has finished.
     */
    public static void finishPageShow(Activity activity, CharSequence text) {
        show(text);
    }

    /**
     * Later toasts inflate this layout. Its message is the view with id android:id/message, or
     * the root itself when that is a TextView.
     */
    public static void setView(int layoutId) {
        int gravity = sStyle.getGravity();
        setStyle(new IToastStyle<View>() {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(layoutId, null);
            }

            @Override
            public int getGravity() {
                return gravity;
            }
        });
    }

    /**
     * Later toasts sit at this {@link android.view.Gravity}, with the current view.
     */
    public static void setGravity(int gravity) {
        IToastStyle<?> style = sStyle;
        setStyle(new IToastStyle<View>() {
            @Override
            public View createView(Context context) {
                return style.createView(context);
            }

            @Override
            public int getGravity() {
                return gravity;
            }
        });
    }

    private static void setStyle(IToastStyle<?> style) {
        sStyle = style;
        sStrategy.bindStyle(style);
    }

    /**
     * Default look: white text on a rounded dark grey box.
     */
    private static class TextStyle implements IToastStyle<TextView> {
        private final int gravity;

        TextStyle(int gravity) {
            this.gravity = gravity;
        }

        @Override
        public TextView createView(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(context);
            textView.setId(android.R.id.message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            int padH = (int) (16 * density);
            int padV = (int) (10 * density);
            textView.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC333333);
            background.setCornerRadius(8 * density);
            textView.setBackground(background);
            return textView;
        }

        @Override
        public int getGravity() {
            return gravity;
        }
    }

    /**
     * Shows one toast at a time on the main thread: a new text replaces the one showing. Texts
     * over 20 characters stay up for the long duration.
     */
    private static class ToastStrategy implements IToastStrategy {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Application application;
        private IToastStyle<?> style;
        private IToast current;

        @Override
        public void registerStrategy(Application application) {
            this.application = application;
        }

        @Override
        public void bindStyle(IToastStyle<?> style) {
            this.style = style;
        }

        @Override
        public void showToast(CharSequence text) {
            IToastStyle<?> showStyle = style;
            Runnable show = () -> {
                cancelToast();
                current = createToast(application);
                current.setView(showStyle.createView(application));
                current.setText(text);
                current.setDuration(text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                current.setGravity(showStyle.getGravity(), showStyle.getXOffset(), showStyle.getYOffset());
                current.setMargin(showStyle.getHorizontalMargin(), showStyle.getVerticalMargin());
                current.show();
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                handler.post(show);
            }
        }

        @Override
        public void cancelToast() {
            if (current != null) {
                current.cancel();
                current = null;
            }
        }

        @Override
        public IToast createToast(Application application) {
            return new SystemToast(application);
        }
    }

    /**
     * A system Toast whose text goes into the message view of its own view.
     */
    private static class SystemToast extends Toast implements IToast {
        private TextView messageView;

        SystemToast(Context context) {
            super(context);
        }

        @Override
        public void setView(View view) {
            super.setView(view);
            messageView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        }

        @Override
        public void setText(CharSequence text) {
            if (messageView != null) {
                messageView.setText(text);
            }
        }
    }
}
