/*
 * Shows a first-run consent screen with linked terms, then a paged image guide, and removes itself
 * once the user finishes. Before consent, the entry overlay covers the pager, which has no adapter
 * yet; endEntry attaches the adapter and page listener, hides the overlay and runs startup work on
 * a background thread. Paging slides a dot indicator with a short animation. The end page's button
 * finishes either at once or after a loading screen and a delay, and finishX5 removes the fragment
 * only from that page. Meanwhile a timer-driven state counter steps through the loading texts.
 */
package com.tencent.gps.cloudgame.opera.view.userGuide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.activity.CommonWebActivity;
import com.tencent.gps.cloudgame.opera.broadcast.X5EventMessage;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.ClickUtils;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.utils.XGPushUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;
import com.tencent.gps.cloudgame.protocol.ProtocolExecutor;

import java.util.ArrayList;
import java.util.List;

public class UserGuideFragment extends Fragment {
    /**
     * Page indices into viewList: 0 to 3 are the image pages, and 4 is the end page appended after
     * the loop in initUserGuideImageItems.
     */
    private static final int USER_GUIDE_INDEX0 = 0;
    private static final int USER_GUIDE_INDEX1 = 1;
    private static final int USER_GUIDE_INDEX2 = 2;
    private static final int USER_GUIDE_INDEX3 = 3;
    private static final int USER_GUIDE_INDEX4 = 4;
    private ViewPager viewPager;
    private UserGuidePagerAdapter userGuidePagerAdapter;
    /**
     * Five indicator dots in page order; onPageSelected indexes this list by page position, so it
     * needs one dot for every page.
     */
    private List<View> points = new ArrayList<>();
    private View indicator;
    private View currentPoint;
    /**
     * Set when the fragment removes itself; finishX5 checks it so removal happens once, and
     * changeX5StateView checks it so no timer updates the loading text afterwards.
     */
    private boolean mFinishedX5 = false;
    private ArrayList<View> viewList = new ArrayList<>();

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            indicator.setVisibility(View.VISIBLE);
            float x = points.get(position).getX();
            float originalX = currentPoint.getX();

            ObjectAnimator transAnimator = ObjectAnimator.ofFloat(currentPoint, "x",
                    originalX, x);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200).play(transAnimator);
            animatorSet.start();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int scrollState) {
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The loading overlay stays hidden until endUserGuide shows it, but changeX5StateView
        // starts the timed loading-text sequence from state 0 right away.
        getView().findViewById(R.id.loading).setVisibility(View.GONE);
        changeX5StateView();
        // viewPager must be found before the try block, because the catch path calls endEntry,
        // which sets the adapter on it.
        viewPager = view.findViewById(R.id.pager);
        try {
            initPrivacyButtonView();
            initPrivacyMessageView();
            initUserGuideImageItems();
        } catch (Exception e) {
            WGLog.e("init user guide exception, end user guide");
            // Entered as the consent would, then removed at once: the pager has no pages to end on.
            endEntry();
            mFinishedX5 = true;
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return;
        }


        MarqueeView marqueeView = getView().findViewById(R.id.marqueeView);
        List<String> texts = new ArrayList<>();
        texts.add(getResources().getString(R.string.tips1));
        texts.add(getResources().getString(R.string.tips2));
        texts.add(getResources().getString(R.string.tips3));
        marqueeView.startWithList(texts);

        indicator = view.findViewById(R.id.indicator);
        points.add(indicator.findViewById(R.id.point_1));
        points.add(indicator.findViewById(R.id.point_2));
        points.add(indicator.findViewById(R.id.point_3));
        points.add(indicator.findViewById(R.id.point_4));
        points.add(indicator.findViewById(R.id.point_5));
        currentPoint = indicator.findViewById(R.id.point_current);

        // Created only after initUserGuideImageItems has filled viewList; endEntry sets it on the
        // pager once the user consents.
        userGuidePagerAdapter = new UserGuidePagerAdapter(viewList);
    }

    private void initPrivacyButtonView() {
        getView().findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endEntry();
            }
        });
        getView().findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the home screen without removing the guide, and moves the
                // pager back to its first page for the next visit.
                final Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                viewPager.setCurrentItem(0);
            }
        });
    }

    private void initPrivacyMessageView() {
        TextView contentView = getView().findViewById(R.id.content);
        String serviceContractUrl = "https://terms.example/contract_software.shtml";
        String privacyContractUrl = "https://policy.example";
        String childContractUrl = "https://policy.example/privacy-children.htm";
        String contentStr = getString(R.string.user_guide_end_content);
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        contentBuilder.append(contentStr);
        // Fixed character ranges of the linked terms within user_guide_end_content
        setTextClickable(contentBuilder, 16, 27, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebActivity.startActivity(getContext(),
                        serviceContractUrl,
                        getString(R.string.service_contract));
            }
        });
        setTextClickable(contentBuilder, 28, 32, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebActivity.startActivity(getContext(),
                        privacyContractUrl,
                        getString(R.string.privacy_contract));
            }
        });
        setTextClickable(contentBuilder, 33, 41, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebActivity.startActivity(getContext(),
                        childContractUrl,
                        getString(R.string.child_contract));
            }
        });
        // The last two spans open dialogs rather than web pages, and they skip the click when
        // ClickUtils.isFastDoubleClick reports a quick repeat, so one burst of taps does not stack
        // dialogs.
        setTextClickable(contentBuilder, 42, 50, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                new ThirdSDKDialog.Builder(getContext()).create().show();
            }
        });

        setTextClickable(contentBuilder, 88, 92, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                new PermissionConfirmDialog.Builder(getContext()).create().show();
            }
        });
        // LinkMovementMethod delivers touches to the ClickableSpans; without it the orange terms
        // show but do nothing when tapped.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(contentBuilder);
    }

    /**
     * Inflates four image pages for indices 0 to 3, then appends the end page, whose button calls
     * endUserGuide, giving five pages in viewList.
     */
    private void initUserGuideImageItems() {
        LayoutInflater inflater = getLayoutInflater();
        float scale  = getScale(R.drawable.bg_user_guide_1);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        for (int i = USER_GUIDE_INDEX0; i <= USER_GUIDE_INDEX3; i++) {
            View view = inflater.inflate(R.layout.view_user_guide, null, false);
            int imgId = R.drawable.bg_user_guide_5;
            switch (i) {
                case USER_GUIDE_INDEX0:
                    imgId = R.drawable.bg_user_guide_1;
                    break;
                case USER_GUIDE_INDEX1:
                    imgId = R.drawable.bg_user_guide_2;
                    break;
                case USER_GUIDE_INDEX2:
                    imgId = R.drawable.bg_user_guide_3;
                    break;
                case USER_GUIDE_INDEX3:
                    imgId = R.drawable.bg_user_guide_4;
                    break;
                case USER_GUIDE_INDEX4:
                    imgId = R.drawable.bg_user_guide_5;
                    break;

            }
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageResource(imgId);
            viewList.add(view);
        }
        View view = inflater.inflate(R.layout.view_user_guide_end, null, false);

        view.findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endUserGuide();
            }
        });
        viewList.add(view);
    }



    /**
     * Marks the range from start (inclusive) to end (exclusive) as both clickable and orange.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. The indices must
     * fall within the string, or setSpan throws.
     */
    private void setTextClickable(SpannableStringBuilder contentBuilder, int start, int end, ClickableSpan clickableSpan) {
        contentBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f08300")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Reads only the drawable's dimensions, because inJustDecodeBounds skips decoding the pixels.
     * It converts that width, taken as dp, to px with dip2px and divides the screen width by it.
     * Example: a 1080 px screen, outWidth 360 and density 3 give imageWidth 1080 and scale 1.0.
     */
    private float getScale(int drawable) {
        Point screenSize = new Point();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawable, options);
        int imageWidth = dip2px(Global.getApplicationContext(), options.outWidth);
        float scale = (screenWidth * 1.0f / imageWidth);
        WGLog.i("UserGuideImage", "screenWidth" + " = " + screenWidth + " imageWidth = " + imageWidth + " scale = " + scale);

        return scale;
    }

    /**
     * When the X5 web view class is current, the guide ends at once. Otherwise a spinning loading
     * overlay is shown and finishX5 is tried after 10 seconds. Either way finishX5 does nothing if
     * the user has left the end page or the fragment is already removed.
     */
    private void endUserGuide() {
        if (WebViewUtil.getInstance().currentClass == WebViewUtil.WebViewClass.X5) {
            finishX5();
        } else {
            getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            getView().findViewById(R.id.img_loading).startAnimation(animation);
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    Log.d("", "tester001 userguid finished : " + mFinishedX5);
                    finishX5();
                }
            }, 10000);
        }
    }


    /**
     * Ends the consent stage: it attaches the pager adapter and dot listener, hides the entry
     * overlay, and runs startup work off the UI thread.
     */
    private void endEntry() {
        viewPager.setAdapter(userGuidePagerAdapter);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        View entryView = getView().findViewById(R.id.entry);
        entryView.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Records that the guide was seen for the current version, then posts a sticky X5
                // event carrying 1 when the X5 core is installed and 3 otherwise.
                Global.setUserGuide(true);
                Global.setVersion(Global.USER_GUIDE_CURRENT_VERSION);
                if (WebViewUtil.getInstance().getX5State() ==  WebViewUtil.X5CoreState.installed) {
                    EventBusUtils.postSticky(new X5EventMessage(1));
                } else  {
                    EventBusUtils.postSticky(new X5EventMessage(3));
                }
                // Protocol, auth and push setup follow in that order on the same background
                // thread, after the event has been posted.
                ProtocolExecutor.getInstance().init(Global.getEvn());
                AuthManager.getInstance();
                XGPushUtils.initPush();

            }
        }).start();
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public void finishX5() {
        // Removal happens only once, and only from page index 4, the last of the five pages built
        // in initUserGuideImageItems. If the page count changes, this index and the five indicator
        // points must change with it.
        if (mFinishedX5 || viewPager.getCurrentItem() != USER_GUIDE_INDEX4) {
            return;
        }
        mFinishedX5 = true;
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Loading-text step: states 0, 1 and 2 advance on timers, and 3 or above, set by initX5WebView
     * or reached after it, shows the final text.
     */
    private int state = 0;

    /**
     * After timeMills ms on the UI thread, raises state by one and redraws the text; any exception
     * from that is printed, not thrown.
     */
    private void setNextX5StateTimeout(final int timeMills) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    state++;
                    changeX5StateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeMills);
    }

    /**
     * Jumps straight to the final loading text. A timer still pending from state 0 or 1 then
     * raises state to 4, which the default branch also shows as the final text, so the text never
     * steps back.
     */
    public void initX5WebView() {
        try {
            state = 3;
            changeX5StateView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows text 1 for 5 s, then text 2 for 3 s, then text 3 with no further timer. Each timed
     * case schedules the next step, so a single call at state 0, as in onViewCreated, runs the
     * whole sequence.
     */
    public void changeX5StateView() {
        if (mFinishedX5) {
            return;
        }

        switch (state) {
            case 0: {
                ((TextView) getView().findViewById(R.id.text_loading)).setText(R.string.loading_text_1);
                setNextX5StateTimeout(5000);
            } break;
            case 1: {
                ((TextView) getView().findViewById(R.id.text_loading)).setText(R.string.loading_text_2);
                setNextX5StateTimeout(3000);
            } break;
            case 2: {
                ((TextView) getView().findViewById(R.id.text_loading)).setText(R.string.loading_text_3);
            } break;
            default: {
                ((TextView) getView().findViewById(R.id.text_loading)).setText(R.string.loading_text_4);
            }
        }
    }
}
