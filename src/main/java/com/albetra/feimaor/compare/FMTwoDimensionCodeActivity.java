/*
 * Shows the decoded text of a scanned code as a result screen and stores a history entry for it.
 * onCreate takes the text from the saved state or the launching intent and picks a parser by
 * prefix: vCard, MECARD, a CARD: format, or a 144-character ticket code, with link extraction and
 * plain text as fallbacks. Each parser fills shared string fields and then calls one of the show
 * methods. Those methods turn the fields into ResultItem rows in items, add a HistoryRecord
 * through RecordStore and inflate views into the result layout. onClick then works from the same
 * fields to copy the text, offer sharing, insert a contact or start a new scan.
 */
package com.albetra.feimaor.compare;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.model.HistoryRecord;
import com.albetra.feimaor.model.ResultItem;
import com.albetra.feimaor.my.RecordStore;
import com.albetra.feimaor.view.MessageToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is the click listener for its own title buttons and header rows, and onClick tells
 * them apart by view id.
 */
public class FMTwoDimensionCodeActivity extends Activity implements View.OnClickListener
{
  /**
   * Pixels per density-independent unit, read once when the activity is constructed. Every padding
   * below multiplies a dp value by it and the int cast truncates, so at density 1.5 a 7 dp padding
   * becomes 10 px.
   */
  private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;

  String pendingText;

  /**
   * Rows to display, in display order. Each show method appends to it, and its first one or two
   * entries also form the history summary.
   */
  private List items = new ArrayList();

  /**
   * Link and email candidates found by extractUrls; only showUrlResults reads them.
   */
  private List matches;

  /**
   * TEL values from a MECARD, kept in scan order. They are shown only when the single phone field
   * is empty, and the last one can become the secondary phone of an inserted contact.
   */
  private List phoneList;

  /**
   * Caller code from the intent or the saved state, or -1 when the intent lacks it. onClick
   * compares it with 23 to choose between closing and rescanning.
   */
  private int from;

  /**
   * Key stored with each history record. When it is absent, onCreate derives it from the scanned
   * text.
   */
  private String session;

  /**
   * Date string shown unchanged in the header of each result view.
   */
  private String curDate;

  /**
   * Raw decoded text. Every parser reads it, the plain-text block shows it, and the copy action
   * puts it on the clipboard after trimming it.
   */
  String scanText;

  BitmapLoader bitmapLoader;

  private Bitmap avatarBitmap;

  /**
   * Created and registered in onStart and unregistered in onStop, so it exists only between those
   * two calls.
   */
  private BroadcastReceiver receiver;

  /**
   * The contact fields from here on are filled by whichever parser runs. A null or empty value
   * means the field was not found and gets no row. When a property repeats, the later value mostly
   * replaces the earlier one.
   */
  String name = null;

  String fullName = null;

  String phone = null;

  String workPhone = null;

  String homePhone = null;

  String mobilePhone = null;

  String faxNumber = null;

  String email = null;

  String website = null;

  String company = null;

  String jobTitle = null;

  String address = null;

  String workAddress = null;

  String homeAddress = null;

  String photoUrl = null;

  String birthday = null;

  String notes = null;

  Bitmap qrBitmap;

  /**
   * This field is static, so each onCreate replaces it with a handler bound to the newest instance
   * of this activity.
   */
  public static Handler handler;

  public FMTwoDimensionCodeActivity()
  {
    this.matches = new ArrayList();
    this.items = new ArrayList();
    this.avatarBitmap = null;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
    // framework throws.
    requestWindowFeature(1);
    setContentView(2130903092);
    this.bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
    FeimaorApplication.getInstance().addActivity(this);

    // The title background is stretched to the full screen size so the screen-sized bitmap loaded
    // next fills it.
    RelativeLayout scan_title_bg = (RelativeLayout)findViewById(2131165215);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), 
      FeimaorApplication.getInstance().getScreenHeight());
    scan_title_bg.setLayoutParams(params);
    RelativeLayout total = (RelativeLayout)findViewById(2131165197);
    Bitmap topBitmap = this.bitmapLoader.loadBitmap(2130837794, FeimaorApplication.getInstance().getScreenWidth(), 
      FeimaorApplication.getInstance().getScreenHeight());
    // If a bitmap cannot be loaded, the view keeps the background from its layout.
    if (topBitmap != null)
    {
      Drawable d = new BitmapDrawable(topBitmap);
      scan_title_bg.setBackgroundDrawable(d);
    }
    Bitmap logoBitmap = this.bitmapLoader.loadBitmap(2130837706);
    if (logoBitmap != null)
    {
      Drawable d = new BitmapDrawable(logoBitmap);
      total.setBackgroundDrawable(d);
    }

    handler = new ScanHandler(this);

    // Both title buttons report to onClick: the left one closes the screen and the right one
    // closes or rescans.
    Button leftButton = (Button)findViewById(2131165217);
    Button rightButton = (Button)findViewById(2131165399);
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    // A recreated instance reads the four values that onSaveInstanceState wrote under the same
    // keys. The result is then rebuilt by parsing the same text again.
    if (savedInstanceState != null)
    {
      this.from = savedInstanceState.getInt("from");
      this.scanText = savedInstanceState.getString("text");
      this.session = savedInstanceState.getString("session");
      this.curDate = savedInstanceState.getString("curDate");
    }
    else
    {
      Intent intent = getIntent();
      // from defaults to -1, which never equals 23, so the right button then starts a new scan.
      this.from = intent.getIntExtra("from", -1);
      this.scanText = intent.getStringExtra("text");
      this.session = intent.getStringExtra("session");
      this.curDate = intent.getStringExtra("curDate");
    }

    this.phoneList = new ArrayList();

    // Without a session from the caller, the key comes from getMD5Str of the scanned text. This is
    // the same hash used to look up the stored avatar.
    if (TextUtils.isEmpty(this.session)) {
      this.session = FeimaorApplication.getInstance().getUtil().getMD5Str(this.scanText);
    }

    // The prefix tests are nested by text length so that substring never reads past the end. A
    // 9-character text, for example, is tested only for MECARD: and CARD:. Text that matches no
    // prefix, including any text of 5 characters or fewer, goes to parseTrainTicket, which also
    // handles links and plain text.
    if (this.scanText.length() > 11)
    {
      if ("BEGIN:VCARD".equals(this.scanText.substring(0, 11)))
      {
        parseVCard40();
      }
      else if ("MECARD:".equals(this.scanText.substring(0, 7)))
      {
        parseMeCard();
      }
      else if ("CARD:".equals(this.scanText.substring(0, 5)))
      {
        parseCardFormat();
      }
      else {
        parseTrainTicket();
      }
    }
    else if (this.scanText.length() > 7)
    {
      if ("MECARD:".equals(this.scanText.substring(0, 7)))
      {
        parseMeCard();
      }
      else if ("CARD:".equals(this.scanText.substring(0, 5)))
      {
        parseCardFormat();
      }
      else {
        parseTrainTicket();
      }
    }
    else if (this.scanText.length() > 5)
    {
      if ("CARD:".equals(this.scanText.substring(0, 5)))
      {
        parseCardFormat();
      }
      else
        parseTrainTicket();
    }
    else
      parseTrainTicket();
  }

  /**
   * Only the four inputs are saved. The rows, parsed fields and views are not kept, because
   * onCreate rebuilds them from the text.
   */
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    outState.putInt("from", this.from);

    outState.putString("text", this.scanText);

    outState.putString("session", this.session);

    outState.putString("curDate", this.curDate);
  }

  /**
   * A text of exactly 144 characters made only of digits and underscores is read as a ticket code
   * and shown as two rows, a number and a time. Any other text is searched for links and goes to
   * showUrlResults if there are any, or to showPlainText if there are none.
   */
  private void parseTrainTicket() {
    if (this.scanText.length() == 144)
    {
      String scanText = this.scanText;
      Pattern p = Pattern.compile("^[0-9_]+$");
      Matcher m = p.matcher(scanText);
      if (m.matches())
      {
        String digital = "";
        int index = 0;
        try {
          // A leading pair that does not parse, such as one containing an underscore, counts as 0
          // and so selects A.
          index = Integer.parseInt(this.scanText.substring(0, 2));
        }
        catch (Exception e)
        {
          index = 0;
        }

        // The two leading digits map to a letter prefix; characters 2..8 follow it
        if ((index < 26) || (index > 51))
        {
          // Values 0 to 25 pick the letter directly, so 00 gives A and 03 gives D. Values above 51
          // add no letter, and the number is then only the six digits.
          if (index < 26)
          {
            digital = digital + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(index, index + 1);
          }
          digital = digital + this.scanText.substring(2, 8);
        }
        else
        {
          // Values 26 to 51 run through the alphabet a second time. 30 becomes 5 and selects E, 26
          // selects A, and 51 selects Z.
          index -= 25;
          digital = digital + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(index - 1, index);
          digital = digital + this.scanText.substring(2, 8);
        }

        // Hour and minute sit just before the last three characters
        String time = "";
        // In a 144-character text these are characters 137–138 for the hour and 139–140 for the
        // minute.
        String hourText = this.scanText.substring(this.scanText.length() - 7, this.scanText.length() - 5);
        String minuteText = this.scanText.substring(this.scanText.length() - 5, this.scanText.length() - 3);
        // -1 marks a part that failed to parse, so the range checks below drop it. If both parts
        // fail, time stays empty.
        int hour = -1;
        int minute = -1;
        try {
          hour = Integer.parseInt(hourText);
        }
        catch (NumberFormatException e)
        {
        }
        try {
          minute = Integer.parseInt(minuteText);
        }
        catch (NumberFormatException e)
        {
        }

        // Each part is appended, followed by its string resource, only when it is in range. An
        // hour of 25 with a minute of 30 therefore leaves only the minute part.
        if ((hour >= 0) && (hour < 24))
        {
          time = time + hourText + getString(2131231188);
        }

        if ((minute >= 0) && (minute <= 59))
        {
          time = time + minuteText + getString(2131231189);
        }

        // Both rows use type 1. In this layout their icons are shown, their arrows hidden, and
        // neither row gets a click listener.
        ResultItem digitalItem = new ResultItem(1, getString(2131231190), digital, getResources().getDrawable(2130838358));
        ResultItem timeItem = new ResultItem(1, getString(2131231191), time, getResources().getDrawable(2130838368));
        this.items.add(digitalItem);
        this.items.add(timeItem);

        // The summary puts each title before its value, one row per line, and record type 4 marks
        // a ticket.
        String resultText = getString(2131231190) + digital + "\n" + getString(2131231191) + time;
        new RecordStore().add(new HistoryRecord(4, this.scanText, resultText, "", this.session, "", -1, "", "", "", ""));

        LinearLayout resultLayout = (LinearLayout)findViewById(2131165396);

        // Side padding is 10 dp, for example 20 px at density 2.0. The same resultLayout receives
        // the header, the rows and the footer, in that order.
        resultLayout.setPadding((int)(10.0F * this.density), 0, (int)(10.0F * this.density), 0);

        LinearLayout top = (LinearLayout)LayoutInflater.from(this).inflate(2130903248, null);
        LinearLayout phoneLayout = (LinearLayout)top.findViewById(2131165819);
        // In the ticket header both the phone section and the date are hidden.
        phoneLayout.setVisibility(View.GONE);
        TextView timeText = (TextView)top.findViewById(2131165410);
        timeText.setText(this.curDate);
        timeText.setVisibility(View.GONE);
        ImageView avatarView = (ImageView)top.findViewById(2131165232);
        // The avatar is looked up by a hash of the scanned text. The bundled default image is used
        // when no avatar is stored.
        this.avatarBitmap = RecordStore.getInstance().loadAvatar(FeimaorApplication.getInstance().getUtil().getMD5Str(this.scanText));
        if (this.avatarBitmap == null)
        {
          this.avatarBitmap = this.bitmapLoader.loadBitmap(2130838384);
        }
        avatarView.setImageBitmap(this.avatarBitmap);
        LinearLayout copyLayout = (LinearLayout)top.findViewById(2131165820);
        LinearLayout saveLayout = (LinearLayout)top.findViewById(2131165471);
        // The copy and share views are handled in onClick by their ids.
        copyLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        resultLayout.addView(top);

        for (int i = 0; i < this.items.size(); i++)
        {
          ResultItem item = (ResultItem)this.items.get(i);
          RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(2130903251, null);
          ImageView icon = (ImageView)relativeLayout.findViewById(2131165235);
          TextView title = (TextView)relativeLayout.findViewById(2131165218);
          TextView content = (TextView)relativeLayout.findViewById(2131165227);
          ImageView arrow = (ImageView)relativeLayout.findViewById(2131165469);
          icon.setImageDrawable(item.getIcon());
          arrow.setVisibility(View.GONE);
          title.setText(item.getTitle());
          content.setText(item.getContent());
          // Row position picks the background: the first row, the last row, or a middle row, so
          // three rows get first, middle and last. The size check that follows overrides the
          // first-row style when only one row exists.
          if (i == 0)
          {
            relativeLayout.setBackgroundResource(2130837880);
            relativeLayout.setPadding((int)(10.0F * this.density), 
              (int)(12.0F * this.density), (int)(5.0F * this.density), (int)(6.0F * this.density));
          }
          else if (i == this.items.size() - 1)
          {
            relativeLayout.setBackgroundResource(2130837871);
            relativeLayout.setPadding((int)(10.0F * this.density), 
              (int)(6.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
          }
          else
          {
            relativeLayout.setBackgroundResource(2130837874);
            relativeLayout.setPadding((int)(10.0F * this.density), 
              (int)(7.0F * this.density), (int)(5.0F * this.density), (int)(7.0F * this.density));
          }
          if (this.items.size() == 1)
          {
            relativeLayout.setBackgroundResource(2130837877);
            relativeLayout.setPadding((int)(10.0F * this.density), 
              (int)(10.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
          }
          resultLayout.addView(relativeLayout);
        }
        // Tapping the footer's root view opens a help page from onClick.
        RelativeLayout bottom = (RelativeLayout)LayoutInflater.from(this).inflate(2130903162, null);
        RelativeLayout rootLayout = (RelativeLayout)bottom.findViewById(2131165628);
        rootLayout.setOnClickListener(this);
        resultLayout.addView(bottom);
      }
      else
      {
        // A 144-character text containing other characters is handled like any other text.
        this.matches = extractUrls(this.scanText);
        if (this.matches.size() > 0)
        {
          showUrlResults();
        }
        else
        {
          showPlainText();
        }
      }
    }
    else
    {
      this.matches = extractUrls(this.scanText);
      if (this.matches.size() > 0)
      {
        showUrlResults();
      }
      else
        showPlainText();
    }
  }

  private void parseCardFormat()
  {
    // After the 5-character prefix, the text is split on semicolons, and tabs and newlines are
    // removed from each part before its key is compared.
    String cardText = this.scanText.substring(5);
    String[] split = cardText.split(";");
    for (int i = 0; i < split.length; i++)
    {
      String s = split[i].replaceAll("	", "").replaceAll("\n", "");
      // Each length test is strictly greater than its key's length, so a key with no value, such
      // as 'N:', is ignored. Example: 'CARD:N:Ann;M:123;EM:x' gives name Ann, mobile phone 123 and
      // email x.
      if (s.length() > 4)
      {
        if (s.substring(0, 4).equals("COR:"))
        {
          this.company = s.substring(4);
        }
        if (s.substring(0, 4).equals("TIL:"))
        {
          this.jobTitle = s.substring(4);
        }
        if (s.substring(0, 4).equals("URL:"))
        {
          this.website = s.substring(4);
        }
      }
      if ((s.length() > 3) && 
        (s.substring(0, 3).equals("EM:")))
      {
        this.email = s.substring(3);
      }

      if (s.length() > 2)
      {
        if (s.substring(0, 2).equals("N:"))
        {
          this.name = s.substring(2);
        }
        // 'EM:' parts never match here, because only their first two characters, 'EM', are
        // compared.
        if (s.substring(0, 2).equals("M:"))
        {
          this.mobilePhone = s.substring(2);
        }

      }

    }

    // Fields that stay null produce no row.
    showContactResults();
  }

  private void parseMeCard()
  {
    // After the 7-character prefix, the text is split on semicolons and each part is compared
    // against keys of six, five, four, three and two characters in separate blocks.
    String meCard = this.scanText.substring(7);
    String[] split = meCard.split(";");
    for (int i = 0; i < split.length; i++)
    {
      String s = split[i];
      // Each length check is strict, so a key with an empty value, such as 'NOTE:', is skipped.
      if (s.length() > 6)
      {
        if (s.substring(0, 6).equals("EMAIL:"))
        {
          this.email = s.substring(6);
        }
        else if (s.substring(0, 6).equals("PHOTO:"))
        {
          this.photoUrl = s.substring(6);
        }
        else if (s.substring(0, 6).equals("TITLE:"))
        {
          this.jobTitle = s.substring(6);
        }
      }
      if (s.length() > 5)
      {
        if (s.substring(0, 5).equals("BDAY:"))
        {
          this.birthday = s.substring(5);
        }
        else if (s.substring(0, 5).equals("NOTE:"))
        {
          this.notes = s.substring(5); }
      }
      if (s.length() > 4)
      {
        if (s.substring(0, 4).equals("TEL:"))
        {
          // Every TEL: value is kept in order, so 'TEL:111;TEL:222' gives two phone rows.
          this.phoneList.add(s.substring(4));
        }
        else if (s.substring(0, 4).equals("URL:"))
        {
          this.website = s.substring(4);
        }
        else if (s.substring(0, 4).equals("ORG:"))
        {
          this.company = s.substring(4);
        }
        else if (s.substring(0, 4).equals("ADR:"))
        {
          this.address = s.substring(4);
        }
        else if ((s.substring(0, 4).equals("TIL:")) && 
          (TextUtils.isEmpty(this.jobTitle)))
        {
          // TIL: fills the job title only while TITLE: has not, so TITLE: wins whichever of the
          // two comes first.
          this.jobTitle = s.substring(4);
        }
      }

      if ((s.length() > 3) && 
        (s.substring(0, 3).equals("FN:")))
      {
        this.fullName = s.substring(3);
      }

      if ((s.length() > 2) && 
        (s.substring(0, 2).equals("N:")))
      {
        this.name = s.substring(2);
        String[] split2 = this.name.split(";");
        if (split2.length >= 2)
        {
          this.name = (split2[1] + split2[0]);
        }
      }
    }

    // phone stays null on this path, so showContactResults lists the phoneList entries instead.
    showContactResults();
  }

  private void parseVCard40()
  {
    // A VERSION line must follow a newline. If there is none, the text goes to the vCard library.
    int index = this.scanText.indexOf("\nVERSION:");

    if (index > 0)
    {
      // version runs from the newline before VERSION to the next newline, so it always starts with
      // that newline. This is why a 4.0 found at a position above 0 means the version line
      // contains it.
      int i = this.scanText.indexOf("\n", index + 1);
      String version = this.scanText.substring(index, i);
      int indexOf4 = version.indexOf("4.0");
      if (indexOf4 > 0)
      {
        // Lines are read starting after BEGIN:VCARD, so the first split element is the rest of
        // that first line.
        String cardText = this.scanText.substring(11);
        String[] split = cardText.split("\n");
        for (int j = 0; j < split.length; j++)
        {
          String s = split[j];
          if (s.length() > 6)
          {
            if (s.substring(0, 6).equals("EMAIL:"))
            {
              this.email = s.substring(6);
            }
            else if (s.substring(0, 6).equals("PHOTO:"))
            {
              this.photoUrl = s.substring(6);
            }
            else if (s.substring(0, 6).equals("TITLE:"))
            {
              this.jobTitle = s.substring(6);
            }
          }
          if (s.length() > 5)
          {
            if (s.substring(0, 5).equals("BDAY:"))
            {
              this.birthday = s.substring(5);
            }
            else if (s.substring(0, 5).equals("NOTE:"))
            {
              this.notes = s.substring(5); }
          }
          if (s.length() > 4)
          {
            if (s.substring(0, 4).equals("TEL;"))
            {
              // The type is the four characters after TYPE=, accepted only in all upper or all
              // lower case, and the number is everything after 'tel:'. Example:
              // 'TEL;TYPE=cell:tel:555' sets the mobile phone to 555. A type such as voice stores
              // nothing.
              int indexOf = s.indexOf("TYPE=");
              String type = s.substring(indexOf + 5, indexOf + 5 + 4);
              if ((type.equals("HOME")) || (type.equals("home")))
              {
                this.homePhone = s.substring(s.indexOf("tel:") + 4);
              }
              else if ((type.equals("WORK")) || (type.equals("work")))
              {
                this.workPhone = s.substring(s.indexOf("tel:") + 4);
              }
              else if ((type.equals("CELL")) || (type.equals("cell")))
              {
                this.mobilePhone = s.substring(s.indexOf("tel:") + 4);
              }

            }
            else if (s.substring(0, 4).equals("URL:"))
            {
              this.website = s.substring(4);
            }
            else if (s.substring(0, 4).equals("ORG:"))
            {
              this.company = s.substring(4);
            }
            else if (s.substring(0, 4).equals("ADR;"))
            {
              // Addresses use the same four-letter type. For HOME and WORK the text starts nine
              // characters after the start of TYPE=, that is, after TYPE= and the type. Any other
              // type keeps everything after 'ADR;'.
              int indexOf = s.indexOf("TYPE=");
              String type = s.substring(indexOf + 5, indexOf + 5 + 4);
              if ((type.equals("HOME")) || (type.equals("home")))
              {
                this.homeAddress = s.substring(indexOf + 9);
              }
              else if ((type.equals("WORK")) || (type.equals("work")))
              {
                this.workAddress = s.substring(indexOf + 9);
              }
              else
              {
                this.address = s.substring(4);
              }
            }
          }
          if ((s.length() > 3) && 
            (s.substring(0, 3).equals("FN:")))
          {
            this.fullName = s.substring(3);
          }

          if ((s.length() > 2) && 
            (s.substring(0, 2).equals("N:")))
          {
            this.name = s.substring(2);
            String[] split2 = this.name.split(";");
            if (split2.length >= 2)
            {
              // N: holds family;given, and Java's split drops trailing empty parts. So
              // 'N:Doe;John;;;' becomes 'John Doe'.
              this.name = (split2[1] + " " + split2[0]);
            }
          }
        }
        // Any TEL or ADR type other than home, work or cell is dropped here instead of going to
        // the plain fields.
        showContactResults();
      }
      else
      {
        parseVCardWithLibrary();
      }
    }
    else
      parseVCardWithLibrary();
  }

  /**
   * Hands the text to the bundled vCard parser and copies known properties into the contact
   * fields, then shows them. A false result from parse is turned into an exception, so it falls
   * back to showPlainText like any other failure inside the try block.
   */
  private void parseVCardWithLibrary()
  {
    VCardParser parser = new VCardParser();
    VDataBuilder builder = new VDataBuilder();
    try {
      boolean parsed = parser.parse(this.scanText, "UTF-8", builder);
      if (!parsed)
      {
        throw new VCardException("vCard parser error");
      }

      // Properties from every card in the text go into one set of fields, so with several cards
      // the later values replace the earlier ones.
      Iterator vNodeIterator = builder.vNodeList.iterator();
      while (vNodeIterator.hasNext())
      {
        VNode node = (VNode)vNodeIterator.next();
        ArrayList propList = node.propList;
        Iterator iter = propList.iterator();
        while (iter.hasNext())
        {
          PropertyNode propertyNode = (PropertyNode)iter.next();
          if ("N".equals(propertyNode.propName))
          {
            this.name = propertyNode.propValue;
            String[] xingming = this.name.split(";");
            if (xingming.length >= 2)
            {
              this.name = (xingming[1] + " " + xingming[0]);
            }
          }
          else if ("FN".equals(propertyNode.propName))
          {
            this.fullName = propertyNode.propValue;
          }
          else if ("TEL".equals(propertyNode.propName))
          {
            // The TYPE parameters decide the field. With one type, HOME, WORK or CELL picks the
            // field and any other type stores nothing. With no type, the value goes to the plain
            // phone field.
            Object[] numbers = propertyNode.paramMap_TYPE.toArray();
            if (numbers.length == 1)
            {
              if ("HOME".equals(numbers[0]))
              {
                this.homePhone = propertyNode.propValue;
              }
              else if ("WORK".equals(numbers[0]))
              {
                this.workPhone = propertyNode.propValue;
              }
              else if ("CELL".equals(numbers[0]))
              {
                this.mobilePhone = propertyNode.propValue;
              }
            }
            else if (numbers.length > 1)
            {
              // With two or more types, only the first two are examined. WORK and FAX in either
              // order make a fax number, and continue moves to the next property. Otherwise HOME
              // beats WORK, which beats CELL, so HOME,CELL sets the home phone.
              if (((numbers[0].equals("FAX")) && (numbers[1].equals("WORK"))) || ((numbers[1].equals("FAX")) && 
                (numbers[0].equals("WORK"))))
              {
                this.faxNumber = propertyNode.propValue; continue;
              }
              if (("HOME".equals(numbers[0])) || ("HOME".equals(numbers[1])))
              {
                this.homePhone = propertyNode.propValue;
              }
              else if (("WORK".equals(numbers[0])) || ("WORK".equals(numbers[1])))
              {
                this.workPhone = propertyNode.propValue;
              }
              else if (("CELL".equals(numbers[0])) || ("CELL".equals(numbers[1])))
              {
                this.mobilePhone = propertyNode.propValue;
              }
            }
            else {
              this.phone = propertyNode.propValue;
            }

          }
          else if ("EMAIL".equals(propertyNode.propName))
          {
            Object[] emails = propertyNode.paramMap_TYPE.toArray();
            if (emails.length > 0)
            {
              this.email = propertyNode.propValue;
            }
            // The email value is stored whatever its types are, and a later EMAIL replaces an
            // earlier one.
            this.email = propertyNode.propValue;
          }
          else if ("URL".equals(propertyNode.propName))
          {
            this.website = propertyNode.propValue;
          }
          else if ("ORG".equals(propertyNode.propName))
          {
            this.company = propertyNode.propValue;
          }
          else if ("TITLE".equals(propertyNode.propName))
          {
            this.jobTitle = propertyNode.propValue;
          }
          else if ("ADR".equals(propertyNode.propName))
          {
            // Only the first type is examined. An address whose first type is neither HOME nor
            // WORK stores nothing, and one with no type goes to the plain address field.
            Object[] address = propertyNode.paramMap_TYPE.toArray();
            if (address.length > 0)
            {
              if ("HOME".equals(address[0]))
              {
                this.homeAddress = propertyNode.propValue;
              }
              else if ("WORK".equals(address[0]))
              {
                this.workAddress = propertyNode.propValue;
              }
            }
            else {
              this.address = propertyNode.propValue;
            }
          }
          else if ("PHOTO".equals(propertyNode.propName))
          {
            this.photoUrl = propertyNode.propValue;
          }
          else if ("BDAY".equals(propertyNode.propName))
          {
            this.birthday = propertyNode.propValue;
          }
          else if ("NOTE".equals(propertyNode.propName))
          {
            this.notes = propertyNode.propValue;
          }
        }
      }
      showContactResults();
    }
    catch (Exception ex) {
      // The trace is printed and the raw text is shown instead, so a malformed card still produces
      // a result and a history entry.
      ex.printStackTrace();
      showPlainText();
    }
  }

  /**
   * Collects every match in the text, in order of appearance. A match needs word characters, then
   * a dot or slash, then at least two more characters ending in word characters, with an optional
   * scheme and user part before them. It stops at a comma, semicolon, space or line break. So 'see
   * a.com, then b' gives 'a.com', and 'a.b' gives nothing.
   */
  private static List extractUrls(String input)
  {
    List result = new ArrayList();

    String regex = "((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)";
    Pattern pattern = Pattern.compile(regex);

    Matcher matcher = pattern.matcher(input);
    while (matcher.find()) {
      result.add(matcher.group());
    }

    return result;
  }

  private void showPlainText()
  {
    // The whole text is stored unchanged as the history summary, under record type 3.
    String resultText = this.scanText;
    new RecordStore().add(new HistoryRecord(3, this.scanText, resultText, "", this.session, "", -1, "", "", "", ""));
    LinearLayout resultLayout = (LinearLayout)findViewById(2131165396);
    resultLayout.setPadding((int)(10.0F * this.density), 0, (int)(10.0F * this.density), 0);

    LinearLayout top = (LinearLayout)LayoutInflater.from(this).inflate(2130903248, null);
    TextView phoneButton = (TextView)top.findViewById(2131165534);
    TextView timeText = (TextView)top.findViewById(2131165410);
    timeText.setText(this.curDate);
    // The plain-text header hides the phone button but keeps the date.
    phoneButton.setVisibility(View.GONE);
    ImageView avatarView = (ImageView)top.findViewById(2131165232);
    this.avatarBitmap = RecordStore.getInstance().loadAvatar(FeimaorApplication.getInstance().getUtil().getMD5Str(this.scanText));
    if (this.avatarBitmap == null)
    {
      this.avatarBitmap = this.bitmapLoader.loadBitmap(2130838384);
    }
    avatarView.setImageBitmap(this.avatarBitmap);
    LinearLayout copyLayout = (LinearLayout)top.findViewById(2131165820);
    LinearLayout saveLayout = (LinearLayout)top.findViewById(2131165471);
    copyLayout.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    resultLayout.addView(top);

    LinearLayout middle = (LinearLayout)LayoutInflater.from(this).inflate(2130903249, null);
    TextView plainText = (TextView)middle.findViewById(2131165250);
    plainText.setText(this.scanText);
    resultLayout.addView(middle);
  }

  private void showUrlResults()
  {
    for (int i = 0; i < this.matches.size(); i++)
    {
      String s = (String)this.matches.get(i);
      String scanText = s;
      // The whole candidate must match: a name starting with a letter, an @, and a dotted domain
      // that ends in letters.
      Pattern p = Pattern.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

      Matcher m = p.matcher(scanText);
      if (m.matches())
      {
        ResultItem emailItem = new ResultItem(8, "Email:", s, getResources().getDrawable(2130838362));
        this.items.add(emailItem);
      }
      else
      {
        if ((!s.startsWith("http://")) && (!s.startsWith("https://")) && (!s.startsWith("ftp")) && (!s.startsWith("rtsp")) && (!s.startsWith("mms")))
        {
          s = "http://" + s;
        }
        ResultItem urlItem = new ResultItem(9, getString(2131231200), s, getResources().getDrawable(2130838372));
        this.items.add(urlItem);
      }
    }

    String resultText = "";
    // This method runs only when there is at least one match, and each match adds exactly one row.
    // So one of these branches always runs, recording a type 2 entry that summarises the first one
    // or two rows.
    if (this.items.size() == 1)
    {
      resultText = ((ResultItem)this.items.get(0)).getTitle() + ((ResultItem)this.items.get(0)).getContent();
      new RecordStore().add(new HistoryRecord(2, this.scanText, resultText, "", this.session, "", -1, "", "", "", ""));
    }
    else if (this.items.size() >= 2)
    {
      resultText = ((ResultItem)this.items.get(0)).getTitle() + ((ResultItem)this.items.get(0)).getContent() + "\n" + 
        ((ResultItem)this.items.get(1)).getTitle() + ((ResultItem)this.items.get(1)).getContent();
      new RecordStore().add(new HistoryRecord(2, this.scanText, resultText, "", this.session, "", -1, "", "", "", ""));
    }
    LinearLayout resultLayout = (LinearLayout)findViewById(2131165396);
    resultLayout.setPadding((int)(10.0F * this.density), 0, (int)(10.0F * this.density), 0);

    LinearLayout top = (LinearLayout)LayoutInflater.from(this).inflate(2130903248, null);
    TextView timeText = (TextView)top.findViewById(2131165410);
    timeText.setText(this.curDate);
    ImageView avatarView = (ImageView)top.findViewById(2131165232);
    this.avatarBitmap = RecordStore.getInstance().loadAvatar(FeimaorApplication.getInstance().getUtil().getMD5Str(this.scanText));
    if (this.avatarBitmap == null)
    {
      this.avatarBitmap = this.bitmapLoader.loadBitmap(2130838384);
    }
    avatarView.setImageBitmap(this.avatarBitmap);
    LinearLayout copyLayout = (LinearLayout)top.findViewById(2131165820);
    LinearLayout saveLayout = (LinearLayout)top.findViewById(2131165471);
    copyLayout.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    resultLayout.addView(top);

    for (int i = 0; i < this.items.size(); i++)
    {
      ResultItem item = (ResultItem)this.items.get(i);
      RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(2130903251, null);
      ImageView icon = (ImageView)relativeLayout.findViewById(2131165235);
      TextView title = (TextView)relativeLayout.findViewById(2131165218);
      TextView content = (TextView)relativeLayout.findViewById(2131165227);
      ImageView arrow = (ImageView)relativeLayout.findViewById(2131165469);
      // Link and email rows show the arrow instead of the icon.
      icon.setVisibility(View.GONE);
      arrow.setVisibility(View.VISIBLE);
      title.setText(item.getTitle());
      content.setText(item.getContent());
      if (i == 0)
      {
        relativeLayout.setBackgroundResource(2130837880);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(12.0F * this.density), (int)(5.0F * this.density), (int)(6.0F * this.density));
      }
      else if (i == this.items.size() - 1)
      {
        relativeLayout.setBackgroundResource(2130837871);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(6.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
      }
      else
      {
        relativeLayout.setBackgroundResource(2130837874);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(7.0F * this.density), (int)(5.0F * this.density), (int)(7.0F * this.density));
      }
      if (this.items.size() == 1)
      {
        relativeLayout.setBackgroundResource(2130837877);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(10.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
      }

      // The content listener receives 3 for email rows and 2 for link rows, together with the
      // row's text.
      if (item.getType() == 8) {
        relativeLayout.setOnClickListener(
          new ContentClickListener(this, 3, item.getContent()));
      } else if (item.getType() == 9) {
        relativeLayout.setOnClickListener(new ContentClickListener(this, 2, item.getContent()));
      }

      resultLayout.addView(relativeLayout);
    }

    // The raw text follows the rows, as it does in showPlainText.
    LinearLayout middle = (LinearLayout)LayoutInflater.from(this).inflate(2130903249, null);
    TextView plainText = (TextView)middle.findViewById(2131165250);
    plainText.setText(this.scanText);
    resultLayout.addView(middle);
  }

  /**
   * Builds one row per non-empty contact field, in a fixed order with type numbers 1 to 17. It
   * then records a type 1 history entry and lays the rows out under a header that carries an
   * add-contact button.
   */
  private void showContactResults()
  {
    if (!TextUtils.isEmpty(this.name))
    {
      ResultItem nameItem = new ResultItem(1, getString(2131231192), this.name, getResources().getDrawable(2130838364));
      this.items.add(nameItem);
    }
    if (!TextUtils.isEmpty(this.fullName))
    {
      ResultItem nameItem = new ResultItem(2, getString(2131231193), this.fullName, getResources().getDrawable(2130838364));

      this.items.add(nameItem);
    }
    // A single phone from the vCard library takes precedence. The MECARD phone list is shown only
    // when that field is empty.
    if (!TextUtils.isEmpty(this.phone))
    {
      ResultItem phoneItem = new ResultItem(3, getString(2131231194), this.phone, getResources().getDrawable(2130838369));
      this.items.add(phoneItem);
    }
    else if (this.phoneList.size() > 0)
    {
      for (int i = 0; i < this.phoneList.size(); i++)
      {
        String s = (String)this.phoneList.get(i);
        ResultItem phoneItem = new ResultItem(3, getString(2131231194), s, getResources().getDrawable(2130838369));

        this.items.add(phoneItem);
      }

    }

    if (!TextUtils.isEmpty(this.workPhone))
    {
      ResultItem workPhoneItem = new ResultItem(4, getString(2131231195), this.workPhone, getResources().getDrawable(2130838369));

      this.items.add(workPhoneItem);
    }
    if (!TextUtils.isEmpty(this.homePhone))
    {
      ResultItem homePhoneItem = new ResultItem(5, getString(2131231196), this.homePhone, getResources().getDrawable(2130838369));

      this.items.add(homePhoneItem);
    }
    if (!TextUtils.isEmpty(this.mobilePhone))
    {
      ResultItem mobilePhoneItem = new ResultItem(6, getString(2131231197), this.mobilePhone, getResources().getDrawable(2130838360));

      this.items.add(mobilePhoneItem);
    }
    if (!TextUtils.isEmpty(this.faxNumber))
    {
      ResultItem fax = new ResultItem(7, getString(2131231198), this.faxNumber, getResources().getDrawable(2130838363));

      this.items.add(fax);
    }
    if (!TextUtils.isEmpty(this.email))
    {
      ResultItem emailItem = new ResultItem(8, getString(2131231199), this.email, getResources().getDrawable(2130838362));

      this.items.add(emailItem);
    }
    if (!TextUtils.isEmpty(this.website))
    {
      ResultItem urlItem = new ResultItem(9, getString(2131231200), this.website, getResources().getDrawable(2130838372));

      this.items.add(urlItem);
    }
    if (!TextUtils.isEmpty(this.company))
    {
      ResultItem companyItem = new ResultItem(10, getString(2131231201), this.company, getResources().getDrawable(2130838366));

      this.items.add(companyItem);
    }
    if (!TextUtils.isEmpty(this.jobTitle))
    {
      ResultItem titleItem = new ResultItem(11, getString(2131231202), this.jobTitle, getResources().getDrawable(2130838371));

      this.items.add(titleItem);
    }
    if (!TextUtils.isEmpty(this.address))
    {
      ResultItem addressItem = new ResultItem(12, getString(2131231203), this.address, getResources().getDrawable(2130838354));

      this.items.add(addressItem);
    }
    if (!TextUtils.isEmpty(this.workAddress))
    {
      ResultItem workAddressItem = new ResultItem(13, getString(2131231204), this.workAddress, getResources().getDrawable(2130838354));

      this.items.add(workAddressItem);
    }
    if (!TextUtils.isEmpty(this.homeAddress))
    {
      ResultItem homeAddressItem = new ResultItem(14, getString(2131231205), this.homeAddress, getResources().getDrawable(2130838354));

      this.items.add(homeAddressItem);
    }
    if (!TextUtils.isEmpty(this.photoUrl))
    {
      ResultItem phoneUrlItem = new ResultItem(15, getString(2131231206), this.photoUrl, getResources().getDrawable(2130838367));

      this.items.add(phoneUrlItem);
    }
    if (!TextUtils.isEmpty(this.birthday))
    {
      ResultItem birthdayItem = new ResultItem(16, getString(2131231207), this.birthday, getResources().getDrawable(2130838357));

      this.items.add(birthdayItem);
    }
    if (!TextUtils.isEmpty(this.notes))
    {
      ResultItem noteItem = new ResultItem(17, getString(2131231208), this.notes, getResources().getDrawable(2130838365));

      this.items.add(noteItem);
    }
    // The summary is the first two rows, or the only row. With no rows, s stays null and is stored
    // as the result text.
    String s = null;
    if (this.items.size() >= 2)
    {
      s = ((ResultItem)this.items.get(0)).getTitle() + ((ResultItem)this.items.get(0)).getContent() + "\n" + 
        ((ResultItem)this.items.get(1)).getTitle() + ((ResultItem)this.items.get(1)).getContent();
    } else if (this.items.size() == 1)
    {
      s = ((ResultItem)this.items.get(0)).getTitle() + ((ResultItem)this.items.get(0)).getContent();
    }
    new RecordStore().add(new HistoryRecord(1, this.scanText, s, "", this.session, "", -1, "", "", "", ""));
    LinearLayout resultLayout = (LinearLayout)findViewById(2131165396);
    resultLayout.setPadding((int)(10.0F * this.density), 0, (int)(10.0F * this.density), 0);

    // This header layout differs from the other results because it carries the add-contact view
    // that onClick handles.
    LinearLayout top = (LinearLayout)LayoutInflater.from(this).inflate(2130903250, null);
    TextView timeText = (TextView)top.findViewById(2131165410);
    timeText.setText(this.curDate);

    ImageView avatarView = (ImageView)top.findViewById(2131165232);
    this.avatarBitmap = RecordStore.getInstance().loadAvatar(FeimaorApplication.getInstance().getUtil().getMD5Str(this.scanText));
    if (this.avatarBitmap == null)
    {
      this.avatarBitmap = this.bitmapLoader.loadBitmap(2130838384);
    }
    avatarView.setImageBitmap(this.avatarBitmap);
    LinearLayout addContact = (LinearLayout)top.findViewById(2131165821);
    LinearLayout saveLayout = (LinearLayout)top.findViewById(2131165471);
    addContact.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    resultLayout.addView(top);
    for (int i = 0; i < this.items.size(); i++)
    {
      ResultItem item = (ResultItem)this.items.get(i);
      RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(2130903251, null);
      ImageView icon = (ImageView)relativeLayout.findViewById(2131165235);
      TextView title = (TextView)relativeLayout.findViewById(2131165218);
      TextView content = (TextView)relativeLayout.findViewById(2131165227);
      ImageView arrow = (ImageView)relativeLayout.findViewById(2131165469);
      icon.setImageDrawable(item.getIcon());
      title.setText(item.getTitle());
      content.setText(item.getContent());
      if (i == 0)
      {
        relativeLayout.setBackgroundResource(2130837880);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(12.0F * this.density), (int)(5.0F * this.density), (int)(6.0F * this.density));
      }
      else if (i == this.items.size() - 1)
      {
        relativeLayout.setBackgroundResource(2130837871);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(6.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
      }
      else
      {
        relativeLayout.setBackgroundResource(2130837874);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(7.0F * this.density), (int)(5.0F * this.density), (int)(7.0F * this.density));
      }
      if (this.items.size() == 1)
      {
        relativeLayout.setBackgroundResource(2130837877);
        relativeLayout.setPadding((int)(10.0F * this.density), 
          (int)(10.0F * this.density), (int)(5.0F * this.density), (int)(10.0F * this.density));
      }

      // Rows of types 3 to 6, the phone kinds, get an arrow and listener mode 1. Email gets mode
      // 3, and website and photo URL get mode 2. All other rows, fax included, get no arrow and no
      // listener.
      if ((item.getType() != 3) && (item.getType() != 4) && 
        (item.getType() != 5) && (item.getType() != 6))
      {
        if (item.getType() == 8) {
          relativeLayout.setOnClickListener(
            new ContentClickListener(this, 3, item.getContent()));
          arrow.setVisibility(View.VISIBLE);
        } else if ((item.getType() == 9) || (item.getType() == 15)) {
          relativeLayout.setOnClickListener(
            new ContentClickListener(this, 2, item.getContent()));
          arrow.setVisibility(View.VISIBLE);
        } else {
          arrow.setVisibility(View.GONE);
        }
      }
      else {
        arrow.setVisibility(View.VISIBLE);
        relativeLayout.setOnClickListener(new ContentClickListener(this, 1, item.getContent()));
      }

      resultLayout.addView(relativeLayout);
    }

    LinearLayout middle = (LinearLayout)LayoutInflater.from(this).inflate(2130903249, null);
    TextView plainText = (TextView)middle.findViewById(2131165250);
    plainText.setText(this.scanText);
    resultLayout.addView(middle);
  }

  /**
   * Key code 4 is KeyEvent.KEYCODE_BACK. Back closes the screen through the application's
   * finishActivity, and returning true consumes the event.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    case 4:
      FeimaorApplication.getInstance().finishActivity(this);
      return true;
    default:
      return super.onKeyDown(keyCode, event);
    }
  }

  @SuppressWarnings("deprecation")
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    case 2131165217:
      FeimaorApplication.getInstance().finishActivity(this);
      break;
    case 2131165399:
      // A from value of 23 returns to the caller. Any other value, including -1, starts a new scan
      // with from set to 24.
      if (this.from == 23)
      {
        FeimaorApplication.getInstance().finishActivity(this);
      }
      else
      {
        Intent intent = new Intent(this, FMCaptureActivity.class);
        intent.putExtra("from", 24);
        intent.setAction("com.google.zxing.client.android.SCAN");
        startActivity(intent);
      }

      break;
    case 2131165820:
      // This copies the trimmed raw text, not the parsed fields.
      ClipboardManager cmb = (ClipboardManager)getSystemService("clipboard");
      cmb.setText(this.scanText.trim());

      MessageToast.makeText(this, getString(2131231215), Toast.LENGTH_SHORT).show();
      break;
    case 2131165471:
      // ShareDialogListener handles the two choices in this list.
      String[] shareItems = { getString(2131231209), 
        getString(2131231210) };
      new AlertDialog.Builder(this).setTitle(getString(2131231211)).setPositiveButton(getString(2131230729), null).setItems(
        shareItems, new ShareDialogListener(this)).create().show();

      break;
    case 2131165821:
      // Each setType call replaces the previous type, so the intent carries the last one.
      Intent intent = new Intent("android.intent.action.INSERT");
      intent.setType("vnd.android.cursor.dir/person");

      intent.setType("vnd.android.cursor.dir/contact");

      intent.setType("vnd.android.cursor.dir/raw_contact");

      // The full name is used before the composed name, and no name extra is sent when both are
      // empty.
      String newname = "";
      if (TextUtils.isEmpty(this.fullName))
      {
        newname = this.name;
      }
      else
      {
        newname = this.fullName;
      }
      if (!TextUtils.isEmpty(newname))
      {
        intent.putExtra("name", newname);
      }
      if (!TextUtils.isEmpty(this.mobilePhone))
      {
        intent.putExtra("phone", this.mobilePhone);

        // These numbers follow the contacts provider's phone types: 2 is mobile, 1 is home and 3
        // is work.
        intent.putExtra("phone_type", 2);
      }

      // Only one secondary phone is sent. It comes from the home phone, then the library's plain
      // phone, then the last MECARD phone.
      if (!TextUtils.isEmpty(this.homePhone))
      {
        intent.putExtra("secondary_phone", this.homePhone);

        intent.putExtra("secondary_phone_type", 1);
      }
      else if (!TextUtils.isEmpty(this.phone))
      {
        intent.putExtra("secondary_phone", this.phone);

        intent.putExtra("secondary_phone_type", 1);
      }
      else if (this.phoneList.size() > 0)
      {
        intent.putExtra("secondary_phone", (String)this.phoneList.get(this.phoneList.size() - 1));

        intent.putExtra("secondary_phone_type", 1);
      }

      if (!TextUtils.isEmpty(this.workPhone))
      {
        intent.putExtra("tertiary_phone", this.workPhone);

        intent.putExtra("tertiary_phone_type", 3);
      }

      if (!TextUtils.isEmpty(this.email))
      {
        intent.putExtra("email", this.email);
      }
      // Only one address is sent, chosen from the plain address, then the home address, then the
      // work address.
      String newAddress = null;
      if (!TextUtils.isEmpty(this.address))
        newAddress = this.address;
      else if (!TextUtils.isEmpty(this.homeAddress))
        newAddress = this.homeAddress;
      else if (!TextUtils.isEmpty(this.workAddress)) {
        newAddress = this.workAddress;
      }
      if (!TextUtils.isEmpty(newAddress))
      {
        intent.putExtra("postal", newAddress);
      }

      if (!TextUtils.isEmpty(this.company))
      {
        intent.putExtra("company", this.company);
      }

      if (!TextUtils.isEmpty(this.jobTitle))
      {
        intent.putExtra("job_title", this.jobTitle);
      }

      if (!TextUtils.isEmpty(this.notes))
      {
        intent.putExtra("notes", this.notes);
      }
      startActivity(intent);

      break;
    case 2131165628:
      // This is the ticket footer, which opens its help page in the in-app web view.
      Intent intent2 = new Intent(this, FMWebviewActivity.class);
      intent2.putExtra("url", "http://pages.example/help/Train_ticket.htm");
      startActivity(intent2);
    }
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Each start registers a new receiver for the app's broadcast action, and onStop unregisters it.
   * The two must stay paired, because unregistering a receiver that is not registered throws.
   */
  protected void onStart() {
    super.onStart();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.albetra.feimaor");
    this.receiver = new ShareReceiver(this);
    registerReceiver(this.receiver, localIntentFilter);
  }

  protected void onStop()
  {
    super.onStop();
    unregisterReceiver(this.receiver);
  }
}
