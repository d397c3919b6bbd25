/*
 * Input filter for money entry. It accepts only digits and a dot, blocks a second leading zero and
 * a leading dot, and caps the digits typed after the dot at two.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputMoneyFilter implements InputFilter {

    private Pattern numberPattern;
    //小数后面保留2位
    private static final int PONTINT_LENGTH= 2;

    public EditInputMoneyFilter() {
        numberPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if ("".equals(sourceText))
            return "";

        Matcher matcher = numberPattern.matcher(source);
        if(destText.contains(".")){
            if (!matcher.matches() || sourceText.contains(".")) {
                return "";
            }
        }else{
            if (!matcher.matches()) {
                return "";
            }
            //不能以两个0开头
            if(  "0".contentEquals(source) &&  "0".equals(destText)  ){
                return  "";
            }

            if(".".contentEquals(source) && TextUtils.isEmpty(destText)){
                return "";
            }
        }

        //验证小数位精度是否正确
        if (destText.contains(".")) {
            int index = destText.indexOf(".");
            // Distance from the dot to the edit end: typing at the end of "12.34" gives 5 - 2 = 3,
            // which is over the limit, so the insert is dropped, while "12.3" gives 2 and passes.
            int length = dend - index;
            if (length > PONTINT_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        }
        // For a plain insertion dstart equals dend, so this returns just the typed text.
        return dest.subSequence(dstart, dend)+source.toString();
    }

}
