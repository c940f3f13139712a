/*
 * Lets the user pick one date and returns it as a formatted string. onCreate reads a title and an
 * initial value from the intent extras and parses the value with Utils.SDF_DEFAULT_DATE_TIME into
 * selDate. It then starts the DatePicker on that date, and the picker's listener keeps selDate in
 * step with the user's choice. The back button formats selDate with the same formatter and returns
 * it under VALUE with RESULT_OK.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.util.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DefaultSingleDateAttrEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared with callers, used both for the incoming intent and for the result intent.
     */
    public final static String TITLE = "title";
    public final static String INPUT_TYPE = "INPUT_TYPE";
    public final static String VALUE = "VALUE";

    private ImageView btn_back;
    private TextView tv_title_name;
    private DatePicker dp_value;
    private Calendar selDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_default_single_date_attr_edit);

        tv_title_name = (TextView) findViewById(R.id.tv_title);
        dp_value = (DatePicker) findViewById(R.id.dp_value);

        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        String value = intent.getStringExtra(VALUE);
        int inputType = intent.getIntExtra(INPUT_TYPE, 1);

        // A null or blank title leaves the title text from the layout unchanged.
        if (title == null || "".equals(title.trim())) {
        } else {
            tv_title_name.setText(title);
        }

        // selDate starts at the current moment. A missing or blank value keeps it there, and so
        // does a value that fails to parse, since that failure is only printed.
        selDate = Calendar.getInstance();
        if (value == null || "".equals(value.trim())) {

        } else {
            try {
                Date time = Utils.SDF_DEFAULT_DATE_TIME.parse(value);
                selDate.setTime(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar.MONTH is zero-based, just like the DatePicker month, so it is passed straight
        // through.
        dp_value.init(selDate.get(Calendar.YEAR), selDate.get(Calendar.MONTH), selDate.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change here. The time of day from the parsed value, or
                // from now, stays and ends up in the returned string.
                selDate.set(year, monthOfYear, dayOfMonth);
            }
        });

        super.onCreate(savedInstanceState);

        btn_back = (ImageView) findViewById(R.id.back_btn);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Intent intent = new Intent();
                intent.putExtra(VALUE, Utils.SDF_DEFAULT_DATE_TIME.format(selDate.getTime()));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
