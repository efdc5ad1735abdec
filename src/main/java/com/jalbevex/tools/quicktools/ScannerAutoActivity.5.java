package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import java.util.List;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Scan screen: a code is shown in tiaomaEdtInSA, then a quantity is typed on the on-screen keypad
 * and added to jsonFinal. The layout and views are bound by xUtils from layout_scannerauto.
 */
@ContentView(R.layout.layout_scannerauto)
@SuppressLint("NonConstantResourceId")
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.tiaomaEdtInSA)
    private EditText tiaomaEdtInSA;
    @ViewInject(R.id.numberKeyBottomReInSA)
    private RelativeLayout numberKeyBottomReInSA;
    @ViewInject(R.id.againTxtInSA)
    private TextView againTxtInSA;
    @ViewInject(R.id.numberEdtInSA)
    private EditText numberEdtInSA;
    @ViewInject(R.id.oneReInKeyLeftInSA)
    private RelativeLayout oneReInKeyLeftInSA;
    @ViewInject(R.id.oneReInKeyRightInSA)
    private RelativeLayout oneReInKeyRightInSA;
    @ViewInject(R.id.twoReInKeyLeftInSA)
    private RelativeLayout twoReInKeyLeftInSA;
    @ViewInject(R.id.twoReInKeyRightInSA)
    private RelativeLayout twoReInKeyRightInSA;
    @ViewInject(R.id.threeReInKeyLeftInSA)
    private RelativeLayout threeReInKeyLeftInSA;
    @ViewInject(R.id.threeReInKeyRightInSA)
    private RelativeLayout threeReInKeyRightInSA;
    @ViewInject(R.id.fourReInKeyLeftInSA)
    private RelativeLayout fourReInKeyLeftInSA;
    @ViewInject(R.id.fourReInKeyRightInSA)
    private RelativeLayout fourReInKeyRightInSA;
    @ViewInject(R.id.fiveReInKeyLeftInSA)
    private RelativeLayout fiveReInKeyLeftInSA;
    @ViewInject(R.id.fiveReInKeyRightInSA)
    private RelativeLayout fiveReInKeyRightInSA;
    @ViewInject(R.id.sixReInKeyLeftInSA)
    private RelativeLayout sixReInKeyLeftInSA;
    @ViewInject(R.id.sixReInKeyRightInSA)
    private RelativeLayout sixReInKeyRightInSA;
    @ViewInject(R.id.sevenReInKeyLeftInSA)
    private RelativeLayout sevenReInKeyLeftInSA;
    @ViewInject(R.id.sevenReInKeyRightInSA)
    private RelativeLayout sevenReInKeyRightInSA;
    @ViewInject(R.id.eightReInKeyLeftInSA)
    private RelativeLayout eightReInKeyLeftInSA;
    @ViewInject(R.id.eightReInKeyRightInSA)
    private RelativeLayout eightReInKeyRightInSA;
    @ViewInject(R.id.nineReInKeyLeftInSA)
    private RelativeLayout nineReInKeyLeftInSA;
    @ViewInject(R.id.nineReInKeyRightInSA)
    private RelativeLayout nineReInKeyRightInSA;
    @ViewInject(R.id.zeroReInKeyLeftInSA)
    private RelativeLayout zeroReInKeyLeftInSA;
    @ViewInject(R.id.zeroReInKeyRightInSA)
    private RelativeLayout zeroReInKeyRightInSA;
    @ViewInject(R.id.agoReInKeyLeftInSA)
    private RelativeLayout agoReInKeyLeftInSA;
    @ViewInject(R.id.agoReInKeyRightInSA)
    private RelativeLayout agoReInKeyRightInSA;
    @ViewInject(R.id.confirmReInKeyLeftInSA)
    private RelativeLayout confirmReInKeyLeftInSA;
    @ViewInject(R.id.confirmReInKeyRightInSA)
    private RelativeLayout confirmReInKeyRightInSA;

    private List<DataTextBean> listNew; // 数据集合..
    /**
     * Raw list of JSONObject entries, one per confirmed quantity. It must exist before any
     * confirm, since every confirm adds to it.
     */
    private List arrayList;
    /**
     * Holds arrayList under the key billAcquisitions. It must be non-null before a confirm.
     */
    private JSONObject jsonFinal;
    /**
     * Count already recorded for the current code, read from listNew. It is 0 when the loops find
     * no match.
     */
    private int pNumber = 0;
    private String pCode = "";
    private String pCodeParent = ""; // 如果已存在单品码， 再扫大包码， 数据库取出大包码， 再根据大包码对比，读取数量，提交的时候依然提交单品码及其输入的数量
    /**
     * Set to true only when pCode resolved to a parent code.
     */
    boolean useCodeIfHasParentCode = false;

    /**
     * Handles one scanned code. It finds how many were already counted for pCode, shows the
     * keypad, and rebinds every keypad key to record a quantity for that code. All lookups use the
     * field pCode, so it must hold the scanned code before this runs.
     */
    @SuppressLint("SetTextI18n")
    private void documentEngineOFFline(final String barCode) {
        List<UserGoodsAffiliatedInfoBean> listOne;
        List<UserGoodsInfoBean> listTwo;
        // The cast requires the application object to be a QuickApplication; anything else throws
        // ClassCastException here.
        QuickApplication application = (QuickApplication) getApplication();
        application.getCompareTwoYorN();
        // The parent lookup runs only when getCompareTwoYorN() returns 1. It goes from pCode to a
        // goods id in the affiliated table, then from that id to the goods code, taking the first
        // row at each step.
        if (application.getCompareTwoYorN() == 1) {
            listOne = DatabaseDao.quaryDBOfflineUserGoodsAffiliatedInfoBeanByCode(pCode);
            if (null != listOne && listOne.size() > 0) {
                // 小包码 -> 大包码
                listTwo = DatabaseDao.quaryDBOfflineUserGoodsInfoByID(listOne.get(0).getGoods_id());
                if (null != listTwo && listTwo.size() > 0) {
                    // pCodeParent and useCodeIfHasParentCode change only when both lookups return
                    // rows. Otherwise they keep what they held before this call.
                    pCodeParent = listTwo.get(0).getGoods_code();
                    useCodeIfHasParentCode = true;
                }
            }
        }

        boolean isHaveCurrent = false;
        // Stored codes are trimmed before comparing but pCode is not, so trailing spaces on stored
        // entries are ignored while those on the scanned code are not. The first match wins. With
        // an empty listNew the body never runs and pNumber keeps its value from before the call.
        for (int i = 0; i < listNew.size(); i++) {
            if (listNew.get(i).getBarCode().trim().equals(pCode)) {
                pNumber = listNew.get(i).getNumber();
                isHaveCurrent = true;
                break;
            } else {
                pNumber = 0;
            }
        }

        // Falls back to the parent code only when pCode itself was not found and the parent lookup
        // is switched on. pNumber then comes from the parent's entry, while the barCode submitted
        // on confirm stays pCode.
        if ((!isHaveCurrent&&application.getCompareTwoYorN() == 1)) {
            for (int i = 0; i < listNew.size(); i++) {
                LogUtil.i("-----barcode-----" + listNew.get(i).getBarCode());
                if (listNew.get(i).getBarCode().trim().equals(pCodeParent)) {
                    pNumber = listNew.get(i).getNumber();
                    isHaveCurrent = true;
                    break;
                } else {
                    pNumber = 0;
                }
            }
        }


        // Both branches rebind the same keys. setOnClickListener replaces the previous listener,
        // so only the handlers from the latest call are live. The handlers read pCode and pNumber
        // from the fields when clicked, not the values they had when bound.
        if (isHaveCurrent) {
            numberKeyBottomReInSA.setVisibility(View.VISIBLE);
            // For a known code, shows pCode followed by the shuliang label and the count already
            // recorded.
            tiaomaEdtInSA.setText(pCode + "   " + getResources().getString(R.string.shuliang) + pNumber);

            numberEdtInSA.setFocusable(true);
            numberEdtInSA.setFocusableInTouchMode(true);
            numberEdtInSA.requestFocus();

            // 数字输入
            oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the digit to the current text and moves the cursor to its end, so
                    // digits always go in left to right.
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the character just before the cursor. Every key handler moves the
                    // cursor to the end, so this removes the last digit typed. An empty field is
                    // left alone.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty, positive quantity is accepted. Input such as "0" or "00"
                    // parses to 0 and gets the numberError toast.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            // A known code is recorded as pCode even when its count came from the
                            // parent code. number is the count found earlier and inputNumber is
                            // the typed amount. Every confirm adds a new entry, so confirming the
                            // same code twice leaves two entries.
                            jsonchild.put("barCode", pCode );
                            jsonchild.put("number", pNumber);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            arrayList.add(jsonchild);
                            // The key is overwritten on every confirm with the same arrayList, so
                            // jsonFinal always holds the current list under billAcquisitions.
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            // peekDecorView returns null while the window has no decor view, so
                            // the keyboard is hidden only when there is a window token to pass.
                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The ---111--- and ---222--- prefixes show whether the left or the
                            // right confirm key threw. The new-code handlers show the message
                            // without a prefix.
                            Toast.makeText(ScannerAutoActivity.this, "---111---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            jsonchild.put("barCode", pCode);
                            jsonchild.put("number", pNumber);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            arrayList.add(jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, "---222---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // For an unknown code the code field shows pCode alone, with no count, and the number
            // field takes focus for the quantity.
            numberKeyBottomReInSA.setVisibility(View.VISIBLE);
            tiaomaEdtInSA.setText(pCode);
            numberEdtInSA.setFocusable(true);
            numberEdtInSA.setFocusableInTouchMode(true);
            numberEdtInSA.requestFocus();

            // 数字输入
            oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            // Same checks and reset as the known-code confirm. Only the barCode, the number and
            // the insert position of the entry differ.
            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            // For a new code the barCode is pCode plus one trailing space, and the
                            // previous count is 0. Anything matching entries by barCode has to
                            // trim first.
                            jsonchild.put("barCode", pCode + " ");
                            jsonchild.put("number", 0);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            // New codes are inserted at the head of arrayList, while known codes
                            // are appended at the tail, so the list is not in scan order. For
                            // example, confirming known A, then new B, then known C gives B, A, C.
                            arrayList.add(0, jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            jsonchild.put("barCode", pCode + " ");
                            jsonchild.put("number", 0);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            arrayList.add(0, jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Cancels the current entry without recording anything, using the same reset as a confirm.
        againTxtInSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaomaEdtInSA.setText("");
                numberEdtInSA.getText().clear();
                tiaomaEdtInSA.setFocusable(true);
                tiaomaEdtInSA.setFocusableInTouchMode(true);
                tiaomaEdtInSA.requestFocus();
                numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                View v1 = getWindow().peekDecorView();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                }
            }
        });
    }

}
