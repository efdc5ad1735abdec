package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen where a scanned barcode is given a quantity through an on-screen number pad. Each
 * confirmed pair becomes one JSON item in arrayList, and that list is kept under "acquisitions" in
 * jsonFinal.
 */
@ContentView( R.layout.layout_scannerauto )
@SuppressLint( "NonConstantResourceId" )
public class ScannerAutoActivity extends BaseActivity
{

    /**
     * Its text is stored as "barCode" on confirm, and focus returns to it after every reset.
     */
    @ViewInject( R.id.tiaomaEdtInSA )
    private EditText tiaomaEdtInSA;

    /**
     * Filled by the pad keys. Its trimmed text must parse to an int above zero before confirm
     * accepts it.
     */
    @ViewInject( R.id.numberEdtInSA )
    private EditText numberEdtInSA;

    /**
     * Tapping it drops the current entry without adding anything to the list.
     */
    @ViewInject( R.id.againTxtInSA )
    private TextView againTxtInSA;

    /**
     * Result of the latest existence check made in sjcjEngineOFFline.
     */
    private boolean cunzai = false;

    /**
     * Container of the number pad. Every reset path hides it with GONE.
     */
    @ViewInject( R.id.numberKeyBottomReInSA )
    private RelativeLayout numberKeyBottomReInSA;

    /**
     * Keys come in left and right pairs for each digit, back and confirm, and each pair is wired
     * to the same action.
     */
    @ViewInject( R.id.oneReInKeyLeftInSA )
    private RelativeLayout oneReInKeyLeftInSA;
    @ViewInject( R.id.oneReInKeyRightInSA )
    private RelativeLayout oneReInKeyRightInSA;
    @ViewInject( R.id.twoReInKeyLeftInSA )
    private RelativeLayout twoReInKeyLeftInSA;
    @ViewInject( R.id.twoReInKeyRightInSA )
    private RelativeLayout twoReInKeyRightInSA;
    @ViewInject( R.id.threeReInKeyLeftInSA )
    private RelativeLayout threeReInKeyLeftInSA;
    @ViewInject( R.id.threeReInKeyRightInSA )
    private RelativeLayout threeReInKeyRightInSA;
    @ViewInject( R.id.fourReInKeyLeftInSA )
    private RelativeLayout fourReInKeyLeftInSA;
    @ViewInject( R.id.fourReInKeyRightInSA )
    private RelativeLayout fourReInKeyRightInSA;
    @ViewInject( R.id.fiveReInKeyLeftInSA )
    private RelativeLayout fiveReInKeyLeftInSA;
    @ViewInject( R.id.fiveReInKeyRightInSA )
    private RelativeLayout fiveReInKeyRightInSA;
    @ViewInject( R.id.sixReInKeyLeftInSA )
    private RelativeLayout sixReInKeyLeftInSA;
    @ViewInject( R.id.sixReInKeyRightInSA )
    private RelativeLayout sixReInKeyRightInSA;
    @ViewInject( R.id.sevenReInKeyLeftInSA )
    private RelativeLayout sevenReInKeyLeftInSA;
    @ViewInject( R.id.sevenReInKeyRightInSA )
    private RelativeLayout sevenReInKeyRightInSA;
    @ViewInject( R.id.eightReInKeyLeftInSA )
    private RelativeLayout eightReInKeyLeftInSA;
    @ViewInject( R.id.eightReInKeyRightInSA )
    private RelativeLayout eightReInKeyRightInSA;
    @ViewInject( R.id.nineReInKeyLeftInSA )
    private RelativeLayout nineReInKeyLeftInSA;
    @ViewInject( R.id.nineReInKeyRightInSA )
    private RelativeLayout nineReInKeyRightInSA;
    @ViewInject( R.id.zeroReInKeyLeftInSA )
    private RelativeLayout zeroReInKeyLeftInSA;
    @ViewInject( R.id.zeroReInKeyRightInSA )
    private RelativeLayout zeroReInKeyRightInSA;
    @ViewInject( R.id.agoReInKeyLeftInSA )
    private RelativeLayout agoReInKeyLeftInSA;
    @ViewInject( R.id.agoReInKeyRightInSA )
    private RelativeLayout agoReInKeyRightInSA;
    @ViewInject( R.id.confirmReInKeyLeftInSA )
    private RelativeLayout confirmReInKeyLeftInSA;
    @ViewInject( R.id.confirmReInKeyRightInSA )
    private RelativeLayout confirmReInKeyRightInSA;

    /**
     * Raw list of JSONObject items with "barCode" and "number", one per confirmed entry, in tap
     * order.
     */
    private List arrayList;
    /**
     * Holds the item list under "acquisitions", refreshed after every confirmed entry.
     */
    private JSONObject jsonFinal;

    /**
     * Prepares the screen for one scanned code. When the check setting is on, it may reject a code
     * that does not exist, showing a toast and clearing the inputs. Otherwise it wires the
     * on-screen number pad and the confirm and retry keys, so a quantity can be typed and the
     * barcode-quantity pair added to arrayList.
     */
    private void sjcjEngineOFFline( String mescan )
    {
        SharedPreferences pref = getSharedPreferences( "QT_USERINFO",
                MODE_PRIVATE );
        String cxkx = pref.getString( "cxkx", "" );
        // The existence check runs only when "cxkx" is exactly "y". A missing key reads as "" and
        // goes straight to the pad wiring below, ignoring mescan.
        if( cxkx.equals( "y" ) )
        {
            // cunzai keeps only the outcome of the latest check. It is set here, before the branch
            // that reads it.
            cunzai = false;
            cunzai=initCodeCunzaiOffline( mescan );
            // Rejection needs both conditions: the code was not found, and "bcj" is exactly "y".
            // If the code is missing but "bcj" is anything else, the else branch wires the pad and
            // the entry can be confirmed as usual.
            if( !cunzai&&getSharedPreferences( "QT_USERINFO", MODE_PRIVATE ).getString( "bcj","" ).equals( "y" ))
            {
                // 添加不存在物资时展示的界面
                Toast.makeText( ScannerAutoActivity.this, R.string.codenokc,
                        Toast.LENGTH_SHORT ).show();
                // Rejection path: both fields are cleared and focus returns to the barcode field,
                // ready for the next scan. This path attaches no listeners itself.
                tiaomaEdtInSA.setText( "" );
                numberEdtInSA.getText().clear();
                // The field is made focusable, also in touch mode, before requestFocus, since
                // requestFocus returns false for a view that cannot take focus.
                tiaomaEdtInSA.setFocusable( true );
                tiaomaEdtInSA.setFocusableInTouchMode( true );
                tiaomaEdtInSA.requestFocus();
                // The number pad is hidden until the next code is processed.
                numberKeyBottomReInSA.setVisibility( View.GONE );
                // peekDecorView returns null when the window has no decor view yet. In that case
                // the keyboard hide is skipped and no window token is requested.
                View view = getWindow().peekDecorView();
                if( view != null )
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE );
                    // The system keyboard is hidden after the barcode field takes focus, so input
                    // stays with the scanner and the custom pad. Flag 0 adds no extra hide
                    // conditions.
                    inputmanger.hideSoftInputFromWindow( view.getWindowToken(),
                            0 );
                }
            }else{
                // setOnClickListener replaces a view's single click listener rather than adding
                // one. So calling this method once per scan rewires the pad without stacking
                // duplicate handlers.
                oneReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                // append changes the field's Editable in place, and setText then
                                // re-applies it. setText leaves the caret at the start, so the
                                // next line is what puts it back at the end; without it the back
                                // key would act at position 0.
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "1" ) );
                                // Moves the caret to the length of the trimmed text. With the
                                // digit-only text the pad produces, that is the end, e.g. "12"
                                // puts it at 2, so the next digit and the back key act on the last
                                // character.
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Each digit has a left and a right key. Both get the same handler, so editing one
                // means editing its twin.
                oneReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "1" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                twoReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "2" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                twoReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "2" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                threeReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "3" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                threeReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "3" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fourReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "4" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fourReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "4" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fiveReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "5" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fiveReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "5" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sixReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "6" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sixReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "6" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sevenReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "7" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sevenReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "7" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                eightReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "8" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                eightReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "8" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                nineReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "9" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                nineReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        numberEdtInSA.setText( numberEdtInSA.getText()
                                .append( "9" ) );
                        numberEdtInSA.setSelection( numberEdtInSA.getText().toString()
                                .trim().length() );
                    }
                } );
                zeroReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        numberEdtInSA.setText( numberEdtInSA.getText()
                                .append( "0" ) );
                        numberEdtInSA.setSelection( numberEdtInSA.getText().toString()
                                .trim().length() );
                    }
                } );
                zeroReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "0" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Back key: only acts when the field holds non-blank text, then puts the caret at
                // the end of the trimmed text.
                agoReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) )
                                {
                                    // Removes the one character just before the caret. With "125"
                                    // and the caret at 3, delete(2, 3) leaves "12". The blank
                                    // check above means an empty field is left alone.
                                    numberEdtInSA.getText()
                                            .delete( numberEdtInSA.getSelectionStart() - 1,
                                                    numberEdtInSA.getSelectionStart() );
                                }
                                // The caret goes back to the end of the trimmed text after a
                                // delete or a no-op.
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Same as the left back key.
                agoReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) )
                                {
                                    numberEdtInSA.getText()
                                            .delete( numberEdtInSA.getSelectionStart() - 1,
                                                    numberEdtInSA.getSelectionStart() );
                                }
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Confirm handler: validates the quantity, appends one item to arrayList, then
                // clears the inputs for the next scan. The right-hand confirm key does exactly the
                // same.
                confirmReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                // An entry is accepted only when the trimmed quantity is non-blank
                                // and parses to an int above zero. "0" or "000" shows the
                                // numberError toast and leaves both fields untouched, so the user
                                // can correct the value in place.
                                if( !TextUtils.isEmpty( numberEdtInSA
                                        .getText().toString().trim() )
                                        && Integer.parseInt(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) > 0 )
                                {
                                    // arrayList and jsonFinal must already be set before any
                                    // confirm tap; this method does not create them.
                                    try
                                    {
                                        JSONObject jsonObjectItem = new JSONObject();
                                        // The barcode field is not checked before storing.
                                        // Whatever it holds, an empty string included, goes in
                                        // untrimmed, while the quantity is trimmed.
                                        jsonObjectItem.put( "barCode",
                                                tiaomaEdtInSA.getText().toString() );
                                        // The quantity is stored as the trimmed text, not as the
                                        // parsed int. So "007" passes the check as 7 but goes into
                                        // the item as "007", and any reader of "number" must cope
                                        // with leading zeros.
                                        jsonObjectItem.put( "number",
                                                numberEdtInSA.getText().toString()
                                                        .trim() );
                                        // Nothing here looks for an earlier item with the same
                                        // barCode. Confirming the same code twice gives two
                                        // separate items, e.g. two entries of "5" rather than one
                                        // of "10".
                                        arrayList.add( jsonObjectItem );
                                        // The same list is put under "acquisitions" again after
                                        // every add. That keeps the key in step with every item
                                        // confirmed so far, in tap order, rather than only the
                                        // first.
                                        jsonFinal.put( "acquisitions", arrayList );
                                    }
                                    catch( JSONException e )
                                    {
                                        // A failed put is only printed. The reset that follows
                                        // still runs.
                                        e.printStackTrace();
                                    }

                                    // This reset runs after the try block even when a put threw,
                                    // so the typed entry is cleared whether or not it reached the
                                    // list.
                                    tiaomaEdtInSA.setText( "" );
                                    numberEdtInSA.getText().clear();
                                    // Focus is made possible before it is requested, so the
                                    // barcode field actually takes it.
                                    tiaomaEdtInSA.setFocusable( true );
                                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA
                                            .setVisibility( View.GONE );
                                    // 隐藏掉软键盘
                                    View view1 = getWindow().peekDecorView();
                                    // A null decor view skips the keyboard hide.
                                    if( view1 != null )
                                    {
                                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                                INPUT_METHOD_SERVICE );
                                        inputmanger.hideSoftInputFromWindow(
                                                view1.getWindowToken(), 0 );
                                    }

                                }
                                else
                                {
                                    // Shown for a blank or non-positive quantity. The barcode and
                                    // the typed quantity are kept so the user can fix the value.
                                    Toast.makeText( ScannerAutoActivity.this,
                                            ScannerAutoActivity.this
                                                    .getResources()
                                                    .getString( R.string.numberError ),
                                            Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } );
                // Same as the left confirm key; both keys must stay identical so either side of
                // the pad behaves the same.
                confirmReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty( numberEdtInSA
                                        .getText().toString().trim() )
                                        && Integer.parseInt(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) > 0 )
                                {
                                    try
                                    {
                                        JSONObject jsonObjectItem = new JSONObject();
                                        jsonObjectItem.put( "barCode",
                                                tiaomaEdtInSA.getText().toString() );
                                        jsonObjectItem.put( "number",
                                                numberEdtInSA.getText().toString()
                                                        .trim() );
                                        arrayList.add( jsonObjectItem );
                                        jsonFinal.put( "acquisitions", arrayList );
                                    }
                                    catch( JSONException e )
                                    {
                                        e.printStackTrace();
                                    }

                                    tiaomaEdtInSA.setText( "" );
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable( true );
                                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA
                                            .setVisibility( View.GONE );
                                    // 隐藏掉软键盘
                                    View view1 = getWindow().peekDecorView();
                                    if( view1 != null )
                                    {
                                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                                INPUT_METHOD_SERVICE );
                                        inputmanger.hideSoftInputFromWindow(
                                                view1.getWindowToken(), 0 );
                                    }

                                }
                                else
                                {
                                    Toast.makeText( ScannerAutoActivity.this,
                                            ScannerAutoActivity.this
                                                    .getResources()
                                                    .getString( R.string.numberError ),
                                            Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } );
                // Retry discards the current barcode and quantity without storing anything, then
                // resets focus, the pad and the keyboard as confirm does.
                againTxtInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        // Clears the barcode first so the next scan fills an empty field.
                        tiaomaEdtInSA.setText( "" );
                        numberEdtInSA.getText().clear();
                        tiaomaEdtInSA.setFocusable( true );
                        tiaomaEdtInSA.setFocusableInTouchMode( true );
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility( View.GONE );
                        // 隐藏掉软键盘
                        View view1 = getWindow().peekDecorView();
                        if( view1 != null )
                        {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE );
                            inputmanger.hideSoftInputFromWindow(
                                    view1.getWindowToken(), 0 );
                        }

                    }
                } );
            }
        }else{
            // Used when the existence check is off. The wiring matches the else branch above
            // exactly, so a change to one key's behaviour must be made in both branches.
            oneReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "1" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            oneReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "1" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            twoReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "2" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            twoReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "2" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            threeReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "3" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            threeReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "3" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fourReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "4" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fourReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "4" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fiveReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "5" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fiveReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "5" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            sixReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "6" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            sixReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "6" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            sevenReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "7" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            sevenReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "7" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            eightReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "8" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            eightReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "8" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            nineReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "9" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            nineReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "9" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            zeroReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "0" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            zeroReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "0" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Removes the character before the caret, e.g. "40" with the caret at 2 becomes "4".
            // It skips blank text.
            agoReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    if( !TextUtils.isEmpty( numberEdtInSA.getText()
                            .toString().trim() ) )
                    {
                        // The caret is kept at the end by the digit keys, so this normally removes
                        // the last digit.
                        numberEdtInSA.getText().delete(
                                numberEdtInSA.getSelectionStart() - 1,
                                numberEdtInSA.getSelectionStart() );
                    }
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            agoReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    if( !TextUtils.isEmpty( numberEdtInSA.getText()
                            .toString().trim() ) )
                    {
                        numberEdtInSA.getText().delete(
                                numberEdtInSA.getSelectionStart() - 1,
                                numberEdtInSA.getSelectionStart() );
                    }
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Same rules as the confirm handler in the checked branch: non-blank quantity above
            // zero, trimmed text stored, same list re-put under "acquisitions".
            confirmReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            // "0" or "000" is refused here as well and leaves both fields as they
                            // are.
                            if( !TextUtils.isEmpty( numberEdtInSA.getText()
                                    .toString().trim() ) && Integer.parseInt(
                                    numberEdtInSA.getText().toString().trim() ) > 0 )
                            {
                                try
                                {
                                    JSONObject jsonObjectItem = new JSONObject();
                                    jsonObjectItem.put( "barCode",
                                            tiaomaEdtInSA.getText().toString() );
                                    // Stored as trimmed text, so leading zeros stay in the item.
                                    jsonObjectItem.put( "number",
                                            numberEdtInSA.getText().toString().trim() );
                                    arrayList.add( jsonObjectItem );
                                    // Re-put after every add so the key keeps every confirmed
                                    // item, in tap order.
                                    jsonFinal.put( "acquisitions", arrayList );
                                }
                                catch( JSONException e )
                                {
                                    e.printStackTrace();
                                }

                                // Runs even if a put above threw, so the entry is cleared either
                                // way.
                                tiaomaEdtInSA.setText( "" );
                                numberEdtInSA.getText().clear();
                                tiaomaEdtInSA.setFocusable( true );
                                tiaomaEdtInSA.setFocusableInTouchMode( true );
                                tiaomaEdtInSA.requestFocus();
                                numberKeyBottomReInSA.setVisibility( View.GONE );
                                // 隐藏掉软键盘
                                View view1 = getWindow().peekDecorView();
                                if( view1 != null )
                                {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                            INPUT_METHOD_SERVICE );
                                    inputmanger.hideSoftInputFromWindow(
                                            view1.getWindowToken(), 0 );
                                }

                            }
                            else
                            {
                                Toast.makeText( ScannerAutoActivity.this,
                                        ScannerAutoActivity.this.getResources()
                                                .getString( R.string.numberError ),
                                        Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
            // Same as the left confirm key in this branch.
            confirmReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            if( !TextUtils.isEmpty( numberEdtInSA.getText()
                                    .toString().trim() ) && Integer.parseInt(
                                    numberEdtInSA.getText().toString().trim() ) > 0 )
                            {
                                try
                                {
                                    JSONObject jsonObjectItem = new JSONObject();
                                    // An empty or untrimmed barcode is stored as-is.
                                    jsonObjectItem.put( "barCode",
                                            tiaomaEdtInSA.getText().toString() );
                                    jsonObjectItem.put( "number",
                                            numberEdtInSA.getText().toString().trim() );
                                    arrayList.add( jsonObjectItem );
                                    jsonFinal.put( "acquisitions", arrayList );
                                }
                                catch( JSONException e )
                                {
                                    e.printStackTrace();
                                }

                                tiaomaEdtInSA.setText( "" );
                                numberEdtInSA.getText().clear();
                                tiaomaEdtInSA.setFocusable( true );
                                tiaomaEdtInSA.setFocusableInTouchMode( true );
                                tiaomaEdtInSA.requestFocus();
                                numberKeyBottomReInSA.setVisibility( View.GONE );
                                // 隐藏掉软键盘
                                View view1 = getWindow().peekDecorView();
                                if( view1 != null )
                                {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                            INPUT_METHOD_SERVICE );
                                    inputmanger.hideSoftInputFromWindow(
                                            view1.getWindowToken(), 0 );
                                }

                            }
                            else
                            {
                                Toast.makeText( ScannerAutoActivity.this,
                                        ScannerAutoActivity.this.getResources()
                                                .getString( R.string.numberError ),
                                        Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
            // Discards the current entry without storing it, then resets focus, the pad and the
            // keyboard.
            againTxtInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    // Clears both fields and returns focus to the barcode field.
                    tiaomaEdtInSA.setText( "" );
                    numberEdtInSA.getText().clear();
                    tiaomaEdtInSA.setFocusable( true );
                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                    tiaomaEdtInSA.requestFocus();
                    // The pad stays hidden until the next code is processed.
                    numberKeyBottomReInSA.setVisibility( View.GONE );
                    // 隐藏掉软键盘
                    View view1 = getWindow().peekDecorView();
                    // A null decor view skips the keyboard hide.
                    if( view1 != null )
                    {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE );
                        inputmanger.hideSoftInputFromWindow(
                                view1.getWindowToken(), 0 );
                    }

                }
            } );
        }
    }

}
