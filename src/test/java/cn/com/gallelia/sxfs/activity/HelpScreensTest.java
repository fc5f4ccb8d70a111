/*
 * Checks the feedback and park-suggestion screens, which both use the text box et_feed and the
 * send button tv_seed that send fills and taps. The suite also opens the usage guide's help web
 * page. Sent text closes the screen with a success toast, and for feedback the name the server
 * stored must match the saved nickname. Empty text is refused at once, while blank text gets a
 * different message that arrives later and is waited for. The suggestion box holds at most 200
 * characters.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.WalletSeed;

/**
 * Feedback, park suggestion, usage guide.
 */
public class HelpScreensTest extends StandInTest {

    private void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_feed)).setText(text);
        activity.findViewById(R.id.tv_seed).performClick();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        loginTestMember();
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        send(activity, "车内有异味");
        // The counter shows the typed length out of 200: five characters give 5/200.
        assertEquals("5/200", ((TextView) activity.findViewById(R.id.tv_writingNum)).getText().toString());
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The name stored with this member's feedback on the server must be the saved nickname.
        assertEquals(SPUtil.getString("memberNick", ""), WalletSeed.feedbackName(server, SPUtil.getString("memberNo", "")));
    }

    @Test
    public void parkSuggestionIsSentAndTheScreenCloses() throws Exception {
        loginTestMember();
        ParkOpenAdviceActivity activity = Robolectric.buildActivity(ParkOpenAdviceActivity.class).setup().get();
        send(activity, "人民广场地下车库");
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    // Typing a 201st character keeps the text at 200, with the cursor after the typed one.
    @Test
    public void parkSuggestionStopsAt200Characters() {
        ParkOpenAdviceActivity activity = Robolectric.buildActivity(ParkOpenAdviceActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.et_feed);
        // Replacing the nulls of a 200-char array gives 200 copies of one character.
        text.setText(new String(new char[200]).replace('\0', '路'));
        text.setSelection(200);
        // Commits one character at the cursor through an input connection, the way a keyboard
        // types.
        text.onCreateInputConnection(new EditorInfo()).commitText("口", 1);
        assertEquals(200, text.length());
        assertEquals(200, text.getSelectionEnd());
    }

    @Test
    public void emptyTextIsRefusedAndAServerRefusalIsShown() throws Exception {
        loginTestMember();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // Empty text is refused locally with an immediate toast; whitespace-only text gets its
        // message later, so that one is waited for.
        send(feedback, "");
        assertEquals("请填写反馈消息", ShadowToast.getTextOfLatestToast());
        send(feedback, "   ");
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        ParkOpenAdviceActivity advice = Robolectric.buildActivity(ParkOpenAdviceActivity.class).setup().get();
        send(advice, "");
        assertEquals("请填具体地址", ShadowToast.getTextOfLatestToast());
        send(advice, "  ");
        waitFor(() -> "请填写建议地点".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());
    }

    @Test
    public void usageGuideOpensItsHelpPageFromTheServerSetting() {
        UseMethodActivity guide = Robolectric.buildActivity(UseMethodActivity.class).setup().get();
        guide.findViewById(R.id.rl_orderCar).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The guide row passes from = 7, and the web screen built from that intent shows the
        // tutorial title and URL.
        assertEquals(7, intent.getIntExtra("from", 0));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("新手教程", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page URL is built from the current BASE_URL, so the expected value uses it too.
        assertEquals(MyApplication.BASE_URL + "/file-server/helps/tutorial.html",
                shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
