/*
 * Opens the info screens directly from Intents for the signed-in user 1 and checks what each shows
 * or sends. About loads a server page into a WebView, the FAQs expand one answer at a time, and
 * the contact and business forms are checked field by field before a successful send. The PDF
 * viewer is given a file that the test encrypted itself. start builds each activity with an Intent
 * that has no extras, and answers reduces the first three FAQ rows to shown or gone.
 */
package com.ixdetix.english.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixdetix.english.community.Rows.row;
import static com.ixdetix.english.community.Rows.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.Host;
import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.AboutAppActivity;
import com.ixdetix.english.activity.BusnessActivity;
import com.ixdetix.english.activity.ContactUsActivity;
import com.ixdetix.english.activity.FaqsActivity;
import com.ixdetix.english.activity.WebviewActivity;
import com.ixdetix.english.network.FileCrypto;
import com.ixdetix.english.utils.SecretKeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** About, FAQs, contact us, the business enquiry and the PDF screen, as Asha (users.json) opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        Host.install();
        // Signing in gives the contact form the name and email it fills in.
        Host.signedIn("1", "Asha Mehta", "asha@example.com", "9876500001", "token-asha", "device-asha", 1);
    }

    @Test
    public void aboutShowsTheServersPage() {
        AboutAppActivity about = start(AboutAppActivity.class);
        TextView title = about.findViewById(R.id.title_aboutapp);
        // The title arrives with the page, so a non-empty title means the reply has been bound.
        TestBackend.idleUntil(() -> title.getText().length() > 0);
        assertEquals("About the app", title.getText().toString());
        WebView page = about.findViewById(R.id.discription_aboutapp);
        // The page goes in through loadDataWithBaseURL with the asset css folder as base, so the
        // page's relative stylesheet links resolve there.
        assertEquals("file:///android_asset/css/", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>Learn English for your exams</h3>"));
        // The loader is hidden once the page has loaded.
        assertEquals(View.GONE, about.findViewById(R.id.loader_aboutapp).getVisibility());
    }

    @Test
    public void faqsOpenOneAnswerAtATime() {
        FaqsActivity faqs = start(FaqsActivity.class);
        RecyclerView list = faqs.findViewById(R.id.recycle_faqs);
        // Six FAQs load, but only the first three are checked for expansion.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("1. How do I become a premium member?", text(row(list, 0), R.id.txtTitle_Eng_faqs));
        assertEquals("[gone, gone, gone]", answers(list));

        row(list, 0).performClick();
        // Tapping row 0 expands only its answer.
        assertEquals("[shown, gone, gone]", answers(list));
        // Row 1's answer text is bound even while its answer is collapsed.
        assertEquals("Yes. Downloaded videos, papers and the MCQ levels you opened once work offline.",
                text(row(list, 1), R.id.right_ans_faqs));
        row(list, 1).performClick();
        // Expanding row 1 collapses row 0, and tapping row 1 again collapses it, so no answer
        // stays open.
        assertEquals("[gone, shown, gone]", answers(list));
        row(list, 1).performClick();
        assertEquals("[gone, gone, gone]", answers(list));
    }

    @Test
    public void contactUsSendsTheFormAndRefusesAMissingField() {
        ContactUsActivity contact = start(ContactUsActivity.class);
        EditText message = contact.findViewById(R.id.message);
        assertEquals("Asha Mehta", ((EditText) contact.findViewById(R.id.name)).getText().toString());
        assertEquals("asha@example.com", ((EditText) contact.findViewById(R.id.email)).getText().toString());

        contact.findViewById(R.id.send).performClick();
        // The missing subject is reported first, before the empty message.
        assertEquals("Select Subject", ShadowToast.getTextOfLatestToast());
        ((Spinner) contact.findViewById(R.id.subject)).setSelection(2);
        // Idling lets the spinner's selection callback run before the next send.
        shadowOf(Looper.getMainLooper()).idle();
        contact.findViewById(R.id.send).performClick();
        assertEquals("Please Enter Message !", ShadowToast.getTextOfLatestToast());
        assertEquals("Message Required !", message.getError().toString());

        message.setText("The dictionary does not open without internet.");
        contact.findViewById(R.id.send).performClick();
        // A successful send finishes the screen and thanks the user by name and email.
        TestBackend.idleUntil(contact::isFinishing);
        assertEquals("Thank you Asha Mehta, we will answer at asha@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBusinessEnquiryShowsThePageAndSendsTheForm() {
        BusnessActivity business = start(BusnessActivity.class);
        Toolbar toolbar = business.findViewById(R.id.toolbar_test);
        // The toolbar title is set from the loaded page, so the test waits for it before reading
        // the detail text.
        TestBackend.idleUntil(() -> "Business Enquiry".equals(String.valueOf(toolbar.getTitle())));
        assertTrue(((TextView) business.findViewById(R.id.tvbusienssdetail)).getText().toString()
                .startsWith("Coaching institutes and schools can give our practice sets to their students."));

        business.findViewById(R.id.btnsend).performClick();
        // With every field empty, only the name error is checked.
        assertEquals("Please enter valid name", ((EditText) business.findViewById(R.id.etName)).getError().toString());

        int[] fields = {R.id.etName, R.id.et_email, R.id.et_mobile, R.id.et_InstituteName, R.id.etCity, R.id.et_requirement};
        // The mobile value "98250" has five digits; every other field is valid, so the mobile
        // check is the one that fails.
        String[] values = {"Nisha Shah", "nisha@example.com", "98250", "Bright Coaching", "Surat", "Practice sets for 120 students"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) business.findViewById(fields[i])).setText(values[i]);
        }
        business.findViewById(R.id.btnsend).performClick();
        // The mobile failure is a toast rather than a field error, and the test waits until a
        // toast has been shown.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Please give a valid mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) business.findViewById(R.id.et_mobile)).setText("9825012345");
        business.findViewById(R.id.btnsend).performClick();
        EditText city = business.findViewById(R.id.etCity);
        // A successful send clears the fields; once the city is empty the toast and the cleared
        // requirement field can be checked.
        TestBackend.idleUntil(() -> city.getText().length() == 0);
        assertEquals("Inquiry Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) business.findViewById(R.id.et_requirement)).getText().toString());
    }

    @Test
    public void aDownloadedPdfIsShownDecrypted() throws Exception {
        // The key manager is set up before encrypting so that FileCrypto has a key to use.
        SecretKeyManager.init(app);
        File plain = new File(app.getCacheDir(), "download.pdf");
        byte[] pdf = "%PDF-1.4 solved paper of 2021".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), pdf);
        // The encrypted copy goes into the external "pdf" folder as paper21.pdf, and the viewer's
        // "file" extra names it without the extension.
        FileCrypto.encryptFile(plain, new File(app.getExternalFilesDir("pdf"), "paper21.pdf"));

        WebviewActivity viewer = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("file", "paper21")).setup().get();
        // The label is the first child of the pdfView container.
        TextView label = (TextView) ((android.view.ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0);
        TestBackend.idleUntil(() -> label.getText().length() > 0);
        // The label names temp.pdf with the plaintext's byte count, so the decrypted file is
        // exactly as long as the original bytes.
        assertEquals("PDF temp.pdf (" + pdf.length + " bytes)", label.getText().toString());
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Each screen gets an Intent with no extras, so any data it shows comes from the signed-in
        // user or its own requests.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /** Whether the first three answers are shown. */
    private static String answers(RecyclerView list) {
        // Builds a bracketed list such as "[shown, gone, gone]" from the first three rows' answer
        // views.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            boolean visible = row(list, i).findViewById(R.id.collapseView_faqs).getVisibility() == View.VISIBLE;
            // A comma goes before every entry except the first, which opens the bracket.
            shown.append(i == 0 ? "[" : ", ").append(visible ? "shown" : "gone");
        }
        return shown.append("]").toString();
    }
}
