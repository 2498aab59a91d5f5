/*
 * Collects a product registration form, checks that the required fields are filled, and hands the
 * answers to an email app as one comma-separated line of text. getController binds the views and
 * gives every checkbox a CheckBoxListener, which writes "1" or "0" into the shared map, and iniMap
 * seeds that map. sendEmail reads the fields and spinners, validates them, escapes typed values
 * with csv, appends the checkbox section built by getCbStr and calls sendEmailText. onBtnClick
 * routes the send and privacy buttons, and showPrivacy opens the privacy statement in MyWebview.
 */
package com.welverex.smartfire;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    // Declare Controller
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText contactField;
    private EditText addressField;
    private EditText datePurchaseField;
    private EditText itemNumberField;
    private EditText batchCodeField;
    private EditText receiptNumberField;
    private EditText storePurchaseField;


    /**
     * Age is optional: it is not checked before sending, and an empty value leaves an empty
     * column.
     */
    private EditText ageField;
    /**
     * Spinner answers are written into the record as the selected item's text.
     */
    private Spinner genderSpinner;
    private Spinner ownSpinner;
    private Spinner ownmoreSpinner;
    private Spinner howoftenSpinner;
    private Spinner howoftengasSpinner;

    //checkBox
    private CheckBox grillingCheckBox;
    private CheckBox roastsCheckBox;
    private CheckBox smokingCheckBox;
    private CheckBox steakCheckBox;
    private CheckBox roastingCheckBox;
    private CheckBox burgersCheckBox;
    private CheckBox ribsCheckBox;
    private CheckBox fishCheckBox;
    private CheckBox chickenCheckBox;
    private CheckBox seaffoodCheckBox;
    private CheckBox sausagesCheckBox;
    private CheckBox notwishCheckBox;

    /**
     * Every key that iniMap seeds into map, covering the text answers and the checkbox names
     * together.
     */
    private String[] keyArray;
    /**
     * Checkbox keys in the order getCbStr writes them; the first three form a column of their own.
     */
    private String[] keycbArray;
    private String[] keytxtArray;
    /**
     * Shared state: CheckBoxListener writes "1" or "0" under each checkbox key, sendEmail stores
     * the typed answers, and getCbStr reads the checkbox keys back. It is null until iniMap runs
     * in onCreate.
     */
    private Map<String,String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //show action bar
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // getController only attaches the listeners; map is created next by iniMap, and both
        // finish inside onCreate, before any checkbox can be toggled.
        getController();

        iniMap();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



    }

    /**
     * Passes the page address to MyWebview in the bundle under the key "url", with request code 0.
     */
    private void showPrivacy(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String url = "http://www.vendor.example/us-test/privacy-statement/";
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(RegisterActivity.this, MyWebview.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds one record from the form and sends it, or stops at the first empty required field
     * with a short toast. The required fields are first name, last name, email, purchase date,
     * store, receipt number, batch code and item number; contact, address and age may be blank.
     */
    private void sendEmail(){
        String firstName,lastName,email,contact,address,datePurchase,storePurchase,receiptNumber,batchCode,itemNumber,age;
        StringBuilder txtStr = new StringBuilder();

        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        email = emailField.getText().toString();
        contact = contactField.getText().toString();
        address = addressField.getText().toString();
        datePurchase = datePurchaseField.getText().toString();
        storePurchase = storePurchaseField.getText().toString();
        receiptNumber = receiptNumberField.getText().toString();
        batchCode = batchCodeField.getText().toString();
        itemNumber = itemNumberField.getText().toString();
        age = ageField.getText().toString();

        String gender = genderSpinner.getSelectedItem().toString();
        String own = ownSpinner.getSelectedItem().toString();
        String ownmore = ownmoreSpinner.getSelectedItem().toString();
        String howoften = howoftenSpinner.getSelectedItem().toString();
        String howoftengas = howoftengasSpinner.getSelectedItem().toString();

        // The checks run in screen order and return on the first failure, so only one toast shows
        // and nothing is sent; a field holding only spaces has a nonzero length and passes.
        if (firstName.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input firstName", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lastName.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input lastName", Toast.LENGTH_SHORT).show();
            return;
        }

        if (email.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input email", Toast.LENGTH_SHORT).show();
            return;
        }

        if (datePurchase.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input datePurchase", Toast.LENGTH_SHORT).show();
            return;
        }
        if (storePurchase.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input store purchase from", Toast.LENGTH_SHORT).show();
            return;
        }
        if (receiptNumber.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input receipt number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (batchCode.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input batch code", Toast.LENGTH_SHORT).show();
            return;
        }
        if (itemNumber.length() == 0){
            Toast.makeText(getApplicationContext(),"Please input item number", Toast.LENGTH_SHORT).show();
            return;
        }

        map.put("firstName",firstName);
        map.put("lastName",lastName);
        map.put("email",email);
        map.put("contact",contact);
        map.put("address",address);
        map.put("datePurchase",datePurchase);

        map.put("storePurchase",storePurchase);
        map.put("receiptNumber",receiptNumber);
        map.put("batchCode",batchCode);
        map.put("itemNumber",itemNumber);

        map.put("gender",gender);
        map.put("age",age);
        map.put("own",own);
        map.put("ownmore",ownmore);
        map.put("howoften",howoften);
        map.put("howoftengas",howoftengas);

        // This field order is the layout of the mail body: sixteen values, each followed by a
        // comma, then the checkbox section. Typed values go through csv.
        txtStr.append(csv(firstName)).append(",");
        txtStr.append(csv(lastName)).append(",");
        txtStr.append(csv(email)).append(",");
        txtStr.append(csv(contact)).append(",");
        txtStr.append(csv(address)).append(",");
        txtStr.append(csv(datePurchase)).append(",");

        txtStr.append(csv(storePurchase)).append(",");
        txtStr.append(csv(receiptNumber)).append(",");
        txtStr.append(csv(batchCode)).append(",");
        txtStr.append(csv(itemNumber)).append(",");

        txtStr.append(gender).append(",");
        txtStr.append(csv(age)).append(",");
        txtStr.append(own).append(",");
        txtStr.append(ownmore).append(",");
        txtStr.append(howoften).append(",");
        txtStr.append(howoftengas).append(",");

        // The checkbox section holds one inner comma, so the record ends with two checkbox columns
        // and a trailing comma: with grilling and fish ticked it ends in GRILLING;,FISH;,
        txtStr.append(getCbStr()).append(",");

        sendEmailText(txtStr.toString());


    }

    /**
     * Quotes a typed value that holds a comma or a quote, doubling its quotes, so that it stays
     * one column of the record.
     */
    private static String csv(String value){
        // Example: Main St, 4 comes back wrapped in quotes as "Main St, 4", and 5"x6 becomes
        // "5""x6". A value with neither character, including an empty one, is returned as given.
        if (value.contains(",") || value.contains("\""))
            return "\"" + value.replace("\"", "\"\"") + "\"";
        return value;
    }

    /**
     * Walks keycbArray in order and adds each ticked key in upper case followed by a semicolon.
     * After the third key a comma is added whether or not anything was ticked, so with nothing
     * ticked the result is just a comma. Every key here must be seeded by iniMap, because map.get
     * on a missing key returns null and toString would then throw.
     */
    private String getCbStr(){
        String cbFood = "";
        for (int i = 0; i < keycbArray.length; i++){
            // An unticked box holds "0", or "" if it was never touched, and adds nothing.
            if (map.get(keycbArray[i]).toString() == "1"){
                cbFood += (keycbArray[i].toUpperCase() + ";");
            }

            if (i == 2){
                cbFood += ",";
            }
        }
        return cbFood;
    }

    /**
     * Opens the system chooser for plain-text send targets, with the recipient, subject and body
     * filled in; nothing is sent from here, and the chosen app takes it from there.
     */
    private void sendEmailText(String txtStr){

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"register@vendor.example"});

        intent.putExtra(Intent.EXTRA_SUBJECT, "RadiantPro Register");

        intent.putExtra(Intent.EXTRA_TEXT, txtStr);

        startActivity(Intent.createChooser(intent, "SELECT APP TO SEND EMAIL"));
    }

    /**
     * Seeds every key in keyArray with an empty string, so getCbStr finds a value for each
     * checkbox even when none was ever touched.
     */
    private void iniMap(){

        keyArray = new String[]{"firstName", "lastName", "email", "contact", "address", "datePurchase", "gender", "age", "own", "ownmore", "howoften", "howoftengas",
                                            "grilling", "roasts", "smoking", "steak", "roasting", "burgers", "ribs", "fish", "chicken", "seaffood", "sausages", "notwish"};
        keycbArray = new String[]{"grilling", "roasts", "smoking", "steak", "roasting", "burgers", "ribs", "fish", "chicken", "seaffood", "sausages", "notwish"};
        keytxtArray = new String[]{"firstName", "lastName", "email", "contact", "address", "datePurchase", "gender", "age", "own", "ownmore", "howoften", "howoftengas"};

        map = new HashMap<String, String>();

        for (int i = 0; i < keyArray.length; i++){
            map.put(keyArray[i], "");
        }
    }

    private void getController(){
        firstNameField = (EditText)findViewById(R.id.firstNameField);
        lastNameField = (EditText)findViewById(R.id.lastNameField);
        emailField = (EditText)findViewById(R.id.emailField);
        contactField = (EditText)findViewById(R.id.contactField);
        addressField = (EditText)findViewById(R.id.addressField);
        datePurchaseField = (EditText)findViewById(R.id.datePurchaseField);
        itemNumberField = (EditText)findViewById(R.id.itemNumberField);
        batchCodeField = (EditText)findViewById(R.id.batchCodeField);
        receiptNumberField = (EditText)findViewById(R.id.receiptNumberField);
        storePurchaseField = (EditText)findViewById(R.id.storePurchaseField);

        ageField = (EditText)findViewById(R.id.ageField);
        genderSpinner = (Spinner)findViewById(R.id.genderSpinner);
        ownSpinner = (Spinner)findViewById(R.id.ownSpinner);
        ownmoreSpinner = (Spinner)findViewById(R.id.ownmoreSpinner);
        howoftenSpinner = (Spinner)findViewById(R.id.howoftenSpinner);
        howoftengasSpinner = (Spinner)findViewById(R.id.howoftengasSpinner);

        grillingCheckBox = (CheckBox)findViewById(R.id.grillingCheckBox);
        roastsCheckBox = (CheckBox)findViewById(R.id.roastsCheckBox);
        smokingCheckBox = (CheckBox)findViewById(R.id.smokingCheckBox);
        steakCheckBox = (CheckBox)findViewById(R.id.steakCheckBox);
        roastingCheckBox = (CheckBox)findViewById(R.id.roastingCheckBox);
        burgersCheckBox = (CheckBox)findViewById(R.id.burgersCheckBox);
        ribsCheckBox = (CheckBox)findViewById(R.id.ribsCheckBox);
        fishCheckBox = (CheckBox)findViewById(R.id.fishCheckBox);
        chickenCheckBox = (CheckBox)findViewById(R.id.chickenCheckBox);
        seaffoodCheckBox = (CheckBox)findViewById(R.id.seaffoodCheckBox);
        sausagesCheckBox = (CheckBox)findViewById(R.id.sausagesCheckBox);
        notwishCheckBox = (CheckBox)findViewById(R.id.notwishCheckBox);

        // Each box gets its own listener instance; the listener keeps no state, so all of them
        // behave alike and tell the boxes apart by view id.
        grillingCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        roastsCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        smokingCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        steakCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        roastingCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        burgersCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        ribsCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        fishCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        chickenCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        seaffoodCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        sausagesCheckBox.setOnCheckedChangeListener(new CheckBoxListener());
        notwishCheckBox.setOnCheckedChangeListener(new CheckBoxListener());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity and then breaks rather than returning, so the base class
        // still receives the item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Public with a single View parameter, the form that an android:onClick attribute in a layout
     * calls. It dispatches on the clicked view's id, and any other id does nothing.
     */
    public void onBtnClick(View v){
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.button_send_email:
                sendEmail();
                break;

            case R.id.buttonPrivacy:
                showPrivacy();
                break;
        }
    }

    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked maps to "1" and unchecked to "0", the value that getCbStr tests for.
            String stateStr = "0";
            if(isChecked){
                stateStr = "1";
            }
            else{
                stateStr = "0";
            }

            // Each checkbox id is tied to its key by hand; a new box needs a case here and its key
            // in keyArray and keycbArray, or its answer never reaches the mail.
            switch (buttonView.getId()){
                case R.id.grillingCheckBox:
                    map.put("grilling", stateStr);
                    break;
                case R.id.roastsCheckBox:
                    map.put("roasts", stateStr);
                    break;
                case R.id.smokingCheckBox:
                    map.put("smoking", stateStr);
                    break;
                case R.id.steakCheckBox:
                    map.put("steak", stateStr);
                    break;
                case R.id.roastingCheckBox:
                    map.put("roasting", stateStr);
                    break;
                case R.id.burgersCheckBox:
                    map.put("burgers", stateStr);
                    break;
                case R.id.ribsCheckBox:
                    map.put("ribs", stateStr);
                    break;
                case R.id.fishCheckBox:
                    map.put("fish", stateStr);
                    break;
                case R.id.chickenCheckBox:
                    map.put("chicken", stateStr);
                    break;
                case R.id.seaffoodCheckBox:
                    map.put("seaffood", stateStr);
                    break;
                case R.id.sausagesCheckBox:
                    map.put("sausages", stateStr);
                    break;
                case R.id.notwishCheckBox:
                    map.put("notwish", stateStr);
                    break;

            }
        }
    }

}
