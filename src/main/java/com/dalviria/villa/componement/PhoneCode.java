/*
 * A six-cell code entry view. The constructor inflates phone_code into this layout and takes the
 * first six children of phone_code_box as cells, so that container needs at least six TextView
 * children. Each change to the input text is copied into the cells and reported to the listener
 * through onInput. When the text is exactly six characters long, onSucess follows. With no
 * listener set, only the cells update.
 */
package com.dalviria.villa.componement;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.villa.R;

/**
 * @instructions 6位短信验证码输入框
 * 透明的输入框盖在6个数字格上，输入的每一位显示在对应的格子里
 */
public class PhoneCode extends RelativeLayout {

    private static final int CODE_LENGTH = 6; // 验证码位数

    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so inflation and wiring happen once
     * however the view is created.
     */
    public PhoneCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        LinearLayout codeBox = findViewById(R.id.phone_code_box);
        for (int i = 0; i < CODE_LENGTH; i++) {
            codeViews[i] = (TextView) codeBox.getChildAt(i);
        }
        EditText codeInput = findViewById(R.id.phone_code_input);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                showCode(code);
                if (onInputListener != null) {
                    onInputListener.onInput(code);
                    // Typing the sixth digit of 123456 calls onInput and then onSucess; deleting
                    // back to five digits calls onInput only.
                    if (code.length() == CODE_LENGTH) {
                        onInputListener.onSucess(code);
                    }
                }
            }
        });
    }

    // 把已输入的数字显示到格子里
    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // A code of 12 fills the first two cells and blanks the other four; characters past
            // the sixth are not shown.
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * @instructions 输入回调：每次输入变化回调 onInput，输满6位回调 onSucess
     */
    public interface OnInputListener {
        void onSucess(String code);

        void onInput(String code);
    }
}
