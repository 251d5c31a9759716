/*
 * Robolectric tests of the messages tab, private chats and system notices built on the RongIM
 * client. connectedHub logs in, obtains the chat token, builds MainActivity_ and waits until the
 * client's current user is the logged-in stub user. Messages are injected with
 * RongIMClient.getInstance().deliver. Each conversation is opened by taking the next started
 * intent and building a ConversationActivity from it. The view helpers find and texts walk the
 * view tree depth-first, so the assertions depend on the order of the layout.
 */
package com.landanex.arcard.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.easyar.ARHtmlActivity;
import com.landanex.arcard.messages.CompanyAgreeMessage;
import com.landanex.arcard.messages.EditCarMessage;
import com.landanex.arcard.messages.IntroduceMessage;
import com.landanex.arcard.messages.InvitationMessage;
import com.landanex.arcard.messages.UpdateCardMessage;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.stubserver.StubState;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.message.MessageFragment;
import com.landanex.arcard.view.personal.PersonalActivity_;
import com.landanex.arcard.view.personal.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, a private chat from a person's card, and the chat notices. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void messagesTabListsConversationsAndTheDotCountsUnread() throws Exception {
        // The red dot starts INVISIBLE because nothing has been delivered yet; a private message
        // from 5001 makes it visible.
        MainActivity_ main = connectedHub("13900000901");
        View dot = main.findViewById(R.id.tab_menu_msg_red);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        TextMessage hello = TextMessage.obtain("你好，我是李伟");
        hello.setUserInfo(new UserInfo("5001", "李伟", null));
        RongIMClient.getInstance().deliver(Conversation.ConversationType.PRIVATE, "5001", hello);
        TestSupport.waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.ly_tab_menu_msg).performClick();
        ListView list = conversationList(main);
        // The conversation row is found by its preview text and the sender's name, not by its
        // position.
        TestSupport.waitFor("the conversation row", () -> texts(list).contains("你好，我是李伟"));
        assertTrue(texts(list).contains("李伟"));

        // Clicking row 0 opens the only conversation. The dot returning to INVISIBLE shows that
        // opening it marked the message as read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity chat = startConversation();
        TestSupport.waitFor("the message read", () -> dot.getVisibility() == View.INVISIBLE);
        send(chat, "你好李伟");
        TestSupport.waitFor("the reply in the list", () -> texts(list).contains("你好李伟"));
        // The row shows only the latest message, so after the reply the incoming text is gone from
        // the list.
        assertFalse(texts(list).contains("你好，我是李伟"));
    }

    @Test
    public void privateChatOpensFromAPersonsCardAndSends() throws Exception {
        // Followed before the hub opens: the hub's home tab replaces the login's tokens.
        String token = TestSupport.loginAs("13900000902");
        // The other user's card id is taken from the stub state rather than written into the test.
        String cardId = StubServer.get().state().userByMobile("13800000002").cardId;
        TestSupport.post("api/followCard/" + cardId, "{}", token);
        // The returned hub is not needed here; the call is made for the login and the chat
        // connection.
        connectedHub("13900000902");

        PersonalActivity_ person = Robolectric.buildActivity(PersonalActivity_.class,
                PersonalActivity_.intent(TestSupport.app()).userId(cardId).get()).setup().get();
        PersonalFragment fragment = (PersonalFragment) person.getSupportFragmentManager().findFragmentById(R.id.personal_frame);
        // The button must be both visible and labelled send_message, since a card not yet saved
        // shows the save label instead.
        TestSupport.waitFor("the send-message button", () -> {
            TextView button = fragment.getView().findViewById(R.id.send_message);
            return button.getVisibility() == View.VISIBLE && person.getString(R.string.send_message).equals(button.getText().toString());
        });
        fragment.getView().findViewById(R.id.send_message).performClick();

        ConversationActivity chat = startConversation();
        // The chat's target id and title are those of the card's owner, set when the conversation
        // is started from the card.
        assertEquals("5002", chat.getTargetId());
        assertEquals("张敏", chat.getTitle().toString());
        send(chat, "张敏你好");
        // Exactly one message, outgoing and carrying the typed text, must be in the history for
        // 5002.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "5002");
        assertEquals(1, history.size());
        assertEquals(Message.MessageDirection.SEND, history.get(0).getMessageDirection());
        assertEquals("张敏你好", ((TextMessage) history.get(0).getContent()).getContent());
        // her name goes with her id alone, not with another person's conversation
        assertNotEquals("张敏", RongIM.getInstance().getConversationTitle(Conversation.ConversationType.PRIVATE, "5003"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void eachNoticeRendersThroughItsProvider() throws Exception {
        MainActivity_ main = connectedHub("13900000903");
        UserInfo company = new UserInfo("1001", "Company 1001", null);
        Conversation.ConversationType system = Conversation.ConversationType.SYSTEM;
        // deliver uses the sender's id, 1001, as the target, so all five notices fall into one
        // SYSTEM conversation. The order in which they are delivered is the row order asserted
        // below.
        deliver(system, company, new CompanyAgreeMessage("您加入公司的申请已通过"));
        deliver(system, company, new EditCarMessage("您加入公司的申请被拒绝"));
        deliver(system, company, new IntroduceMessage("公司介绍已更新", "公司介绍"));
        deliver(system, company, new UpdateCardMessage("企业AR名片已更新", "AR名片"));
        deliver(system, company, new InvitationMessage("邀请您加入公司", "公司邀请",
                "{\"timestamp\":\"1500000000001\",\"fromuserid\":\"1001\"}"));

        main.findViewById(R.id.ly_tab_menu_msg).performClick();
        ListView list = conversationList(main);
        // The conversation preview shows the bracketed title of the last notice, the invitation,
        // which marks that all five have arrived.
        TestSupport.waitFor("the notices' conversation", () -> texts(list).contains("[公司邀请]"));
        // Row 0 is taken to be the notices' conversation, as it is the only one in this hub.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity chat = startConversation();
        ListView messages = messageList(chat);
        TestSupport.waitFor("five notices", () -> messages.getChildCount() == 5);

        // The first two notices share one row layout, the next two share another, and the
        // invitation has its own.
        assertEquals("您加入公司的申请已通过", text(messages.getChildAt(0), R.id.tv_content_edit_card));
        assertEquals("您加入公司的申请被拒绝", text(messages.getChildAt(1), R.id.tv_content_edit_card));
        assertEquals("公司介绍", text(messages.getChildAt(2), R.id.tv_title_update_card));
        assertEquals("公司介绍已更新", text(messages.getChildAt(2), R.id.tv_content_update_card));
        assertEquals("AR名片", text(messages.getChildAt(3), R.id.tv_title_update_card));
        assertEquals("企业AR名片已更新", text(messages.getChildAt(3), R.id.tv_content_update_card));
        assertEquals("公司邀请", text(messages.getChildAt(4), R.id.tv_title_invitation));
        assertEquals("邀请您加入公司", text(messages.getChildAt(4), R.id.tv_content_invitation));

        // The introduction's see-more link opens CompanyActivity_ with the sender's user id as
        // companyId.
        messages.getChildAt(2).findViewById(R.id.see_more).performClick();
        Intent companyPage = TestSupport.nextStarted();
        assertEquals(CompanyActivity_.class.getName(), companyPage.getComponent().getClassName());
        assertEquals("1001", companyPage.getStringExtra("companyId"));
        ((ViewGroup) messages.getChildAt(3)).getChildAt(1).performClick();
        Intent arPage = TestSupport.nextStarted();
        assertEquals(ARHtmlActivity.class.getName(), arPage.getComponent().getClassName());
        assertEquals("1001", arPage.getStringExtra("companyId"));
        // The AR page built from that intent must load BASE_URL plus a path containing the company
        // id, as read from the WebView shadow's last loaded URL.
        WebView ar = Robolectric.buildActivity(ARHtmlActivity.class, arPage).setup().get().findViewById(R.id.xwalkview_html);
        String url = ApiClientFactory.BASE_URL + "ARCard/res/ar/company/1001/index.html";
        TestSupport.waitFor("the company's AR page", () -> url.equals(shadowOf(ar).getLastLoadedUrl()));
    }

    @Test
    public void eachCompanyNoticeOpensItsOwnCompany() throws Exception {
        MainActivity_ main = connectedHub("13900000905");
        // Both notices go to the same SYSTEM target, "system", so they share one conversation and
        // differ only in their sender's user info.
        for (String id : new String[]{"1001", "1002"}) {
            IntroduceMessage notice = new IntroduceMessage("公司介绍已更新", "公司介绍");
            notice.setUserInfo(new UserInfo(id, "Company " + id, null));
            RongIMClient.getInstance().deliver(Conversation.ConversationType.SYSTEM, "system", notice);
        }
        // The conversation is started directly, and startConversation() picks up the intent this
        // call starts.
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.SYSTEM, "system", "System");
        ListView messages = messageList(startConversation());
        TestSupport.waitFor("two notices", () -> messages.getChildCount() == 2);

        messages.getChildAt(0).findViewById(R.id.see_more).performClick();
        // Row 0 comes from 1001, so its link must carry that message's own sender, not a company
        // shared by the conversation.
        assertEquals("1001", TestSupport.nextStarted().getStringExtra("companyId"));
    }

    @Test
    public void acceptingAnInvitationIsRecordedByTheStub() throws Exception {
        MainActivity_ main = connectedHub("13900000904");
        String me = StubServer.get().state().userByMobile("13900000904").id;
        UserInfo company = new UserInfo("1002", "Company 1002", null);
        // Two invitations from the same company with different payloads give two rows, each with
        // its own buttons.
        deliver(Conversation.ConversationType.SYSTEM, company, new InvitationMessage("邀请您加入公司", "公司邀请",
                "{\"timestamp\":\"1500000000002\",\"fromuserid\":\"1002\"}"));
        deliver(Conversation.ConversationType.SYSTEM, company, new InvitationMessage("再次邀请您加入公司", "公司邀请",
                "{\"timestamp\":\"1500000000003\",\"fromuserid\":\"1002\"}"));
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.SYSTEM, "1002", "Company 1002");
        ConversationActivity chat = startConversation();
        ListView messages = messageList(chat);
        TestSupport.waitFor("two invitations", () -> messages.getChildCount() == 2);

        Button agree = messages.getChildAt(0).findViewById(R.id.btn_agree_invitation);
        agree.performClick();
        // Accepting is confirmed twice: by the stub's acceptance record and by the toast the app
        // shows after the reply.
        TestSupport.waitFor("the acceptance at the stub", () -> acceptances(me).contains("1002"));
        TestSupport.waitFor("the answer", () -> "已同意，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(agree.isClickable());

        Button refuse = messages.getChildAt(1).findViewById(R.id.btn_refuse_invitation);
        refuse.performClick();
        // Refusing disables both buttons of that row without recording anything, so the count of
        // acceptances stays at 1.
        assertFalse(refuse.isClickable());
        assertFalse(messages.getChildAt(1).findViewById(R.id.btn_agree_invitation).isClickable());
        assertEquals(1, acceptances(me).size());

        // An answered invitation stays answered when the conversation is shown again.
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, chat.getIntent()).setup().get();
        ListView shown = messageList(again);
        TestSupport.waitFor("the invitations again", () -> shown.getChildCount() == 2);
        assertFalse(shown.getChildAt(0).findViewById(R.id.btn_agree_invitation).isClickable());
        assertFalse(shown.getChildAt(1).findViewById(R.id.btn_agree_invitation).isClickable());
    }

    /** Logs in as the phone login does (chat token included) and opens the hub, which connects to the chat. */
    private static MainActivity_ connectedHub(String mobile) throws Exception {
        TestSupport.loginAs(mobile);
        RongYunUtils.getToken(TestSupport.app());
        TestSupport.waitFor("the chat token",
                () -> !SharePreferenceUtils.getStringValue(TestSupport.app(), "rongyuntoken", "").isEmpty());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        String me = StubServer.get().state().userByMobile(mobile).id;
        TestSupport.waitFor("the chat connection", () -> me.equals(RongIMClient.getInstance().getCurrentUserId()));
        return main;
    }

    /**
     * The sender's info is attached to the content, so providers and links can read it, and the
     * sender's id is used as the target, so each sender gets its own conversation.
     */
    private static void deliver(Conversation.ConversationType type, UserInfo from, io.rong.imlib.model.MessageContent content) {
        content.setUserInfo(from);
        RongIMClient.getInstance().deliver(type, from.getUserId(), content);
    }

    /**
     * The wait ends when a MessageFragment exists, has a view, and contains a ListView; the first
     * ListView in depth-first order is returned.
     */
    private static ListView conversationList(MainActivity_ main) {
        TestSupport.waitFor("the messages tab", () -> messageFragment(main) != null && messageFragment(main).getView() != null
                && find(messageFragment(main).getView(), ListView.class) != null);
        return find(messageFragment(main).getView(), ListView.class);
    }

    /**
     * The first MessageFragment in the fragment manager is returned whether or not it is visible,
     * and null if there is none.
     */
    private static MessageFragment messageFragment(MainActivity_ main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        return null;
    }

    /**
     * The next started intent must target ConversationActivity. It is then used to build and set
     * up that activity, so the caller must have caused exactly that start.
     */
    private static ConversationActivity startConversation() {
        Intent intent = TestSupport.nextStarted();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /**
     * The first ListView under the decor view is assumed to be the message list.
     */
    private static ListView messageList(ConversationActivity chat) {
        return find(chat.getWindow().getDecorView(), ListView.class);
    }

    /**
     * The first EditText and the first Button found depth-first are taken as the input and the
     * send button. The input being emptied is the sign that the message has gone.
     */
    private static void send(ConversationActivity chat, String text) {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class).setText(text);
        find(root, Button.class).performClick();
        TestSupport.waitFor("the message sent", () -> find(root, EditText.class).getText().length() == 0);
    }

    /**
     * Company ids are collected for every acceptance by this user, with duplicates kept, so the
     * size counts acceptances rather than distinct companies.
     */
    private static List<String> acceptances(String userId) {
        List<String> companies = new ArrayList<>();
        for (StubState.Acceptance a : StubServer.get().state().acceptances()) {
            if (a.userId.equals(userId)) {
                companies.add(a.companyId);
            }
        }
        return companies;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The search is depth-first and pre-order: the view itself is checked before its children, and
     * null is returned when no view in the tree has the type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts are collected in tree order. Buttons and EditTexts are TextView subclasses, so
     * their texts are included as well.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
