/*
 * Drives label printers through ixvodorPrinterConnectionHelper by building checksummed command
 * frames, sending them, reading the replies and turning failures into toasts posted through a
 * main-looper handler. A print job pairs a producer with a consumer: MyDotArrayThread, or
 * MyXmlDataArrayThread when the printer name starts with "p70", converts the label parameters
 * filled in by a callback-created thread into queued dot blocks or XML payloads. A runnable polls
 * the printer, sends the head of that queue and removes it, one label per pass. Both sides share
 * the label list, the wait counters, the stop and pause flags and the background data. doWriteLogs
 * appends the text of printed labels to a daily spreadsheet and must run before
 * doClearPrinterParam, which resets all of this shared state when a job ends or is cancelled.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import java.io.File;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.xmlpull.v1.XmlSerializer;

/**
 * 打印机操作类
 */
class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener{
    /**提示消息类型id*/
    private static final int Message_Empty = 1,OperateError = 2,Connect_Error = 3,Address_Error = 4,Socket_Error = 5;
    /**
     * These ids continue the sequence begun on the line above and run from 1 to 29. Worker threads
     * pass them as Message.what to myhandler, and MyHandler.handleMessage turns each one into a
     * Chinese or English toast text. An id that has no case there falls through to the generic
     * operation-failure text.
     */
    private static final int Switch_Not_In_Place_Error = 6,EEPRom_Failed_Error = 7, Ribbon_Lost_Error = 8,Ribbon_Over_Error = 9;
    private static final int Label_Lost_Error = 10, Printer_Error = 11, Printer_Busy_Error = 12,Printing_Error = 13;
    private static final int No_Printing_Content = 14,Label_Over_Error = 15,Label_Template_Error = 16,Label_Input_Error = 17;
    private static final int MemoryCard_Error = 18,Label_Fake_Error = 19,Label_Unlock_Error = 20,Chip_Wrong_Error = 21;
    private static final int Ribbon_Fake_Error = 22,Check_Connect_Error = 23,Cutter_Error = 24,Cover_Error = 25;
    private static final int Paper_Thick_Error = 26,Adapter_Mismatch_Error = 27,Motor_Overheating_Error=28,Print_Head_Overheating_Error = 29;

    /**提示消息内容*/
    private static String messageText = "";

    /**已打印标签索引列表*/
    private ArrayList<String> listPrintNum = new ArrayList<>();
    /**判断是否正在打印*/
    private boolean isPrinting = false;
    /**正在打印的标签序号*/
    private int currPrintNum = 1;
    /**判断语言是否为中文*/
    private boolean isChinese = false;
    /**标签参数列表*/
    private List<ixvodorPrinterLabelParamHelper> labelParamList = null;
    /**标签宽度*/
    private int labelWidth = 0;
    /**标签高度*/
    private int labelHeight = 0;
    /**标签数*/
    private int printListCount = 0;
    /**打印标签份数*/
    private int printCounts = 1;
    /**打印方向*/
    private int printDirect = 0;
    /**框口隙列*/
    private int ddfGap = -1;
    /**标签名称*/
    private String labelName = "";
    /**标签打印浓度*/
    private int darkness = 10;
    /**模板ID*/
    private int modelId = 0;
    /**标签切纸类型*/
    private int labelCutType = 0;
    /**是否有背景*/
    private boolean hasBackground = false;
    /**背景点阵数据*/
    private ArrayList<ixvodorPrinterByteArrayHelper> backgroundArray = null;
    /**背景图片位图*/
    private Bitmap backgroundBitmap = null;
    /**背景数据定时器*/
    private Timer backgroundArrayTimer = null;
    /**停止点阵转换线程标识*/
    private boolean isStopDotArrayThread = false;
    /**暂停点阵转换线程标识*/
    private boolean isPauseDotArrayThread = false;
    /**停止打印线程标识*/
    private boolean isStopPrintThread = false;
    /**暂停打印线程标识*/
    private boolean isPausePrintThread = false;
    /**标识是否可以取消进度框*/
    private boolean canCancelProgress = false;
    /**进度框关闭回调*/
    private Runnable dismissRunnable = null;
    /**进度框取消回调*/
    private Runnable cancalRunnable = null;
    /**RFID打印机标识*/
    private boolean isRFIDPrinter = false;

    /**点阵打印线程*/
    private MyDotArrayThread dotArrayThreadClass;
    /**XML数据打印线程*/
    private MyXmlDataArrayThread xmlDataArrayThreadClass;

    /**弱引用上下文*/
    private WeakReference<Context> context;
    /**连接管理对象*/
    private ixvodorPrinterConnectionHelper connection;
    /**点阵转换对象*/
    private ixvodorPrinterDotArrayHelper dotHelper;
    /**系统消息处理*/
    private Handler myhandler;

    /**标签参数列表监听接口*/
    private ixvodorPrinterOperateAPI.ISetLabelParamListThread isetLabelParamListThread = null;
    /**打印机反馈打印错误监听接口*/
    private ixvodorPrinterOperateAPI.ISetPrintErrorInterface isetPrintErrorInterface = null;

    /**构造函数*/
    public ixvodorPrinterOperateHelper(Context context) {
        //初始化消息处理对象
        myhandler = new MyHandler(context,context.getMainLooper());
        //初始化上下文
        this.context = new WeakReference<>(context);
        //初始化默认语言
        setChinese(new ixvodorPrinterLanguageHelper().isChineseLanguage());
        //初始化默认连接对象参数
        if (connection == null) {
            // The connection is created here and again in the open methods after doCloseConnection
            // has nulled it. Registering this helper as the listener is what routes
            // CheckRFIDPrinterEvent back to this instance, and that event refreshes isRFIDPrinter.
            connection = new ixvodorPrinterConnectionHelper(context);
            connection.setPropertyConnectedListener(this);
        }
        //初始化默认Bitmap操作对象
        if (dotHelper == null)
            dotHelper = new ixvodorPrinterDotArrayHelper();
        //初始化默认与打印参数相关的变量
        doClearPrinterParam();
    }
    /*getter方法*/
    private ArrayList<String> getListPrintNum() {
        // Returns the live list, not a copy, so doWriteLogs clones it before clearing it.
        return listPrintNum;
    }
    /*setter方法-全局打印标签id*/
    private void setListPrintNum(String printNum) {
        // Each entry is a zero-based label index written as a string, for example "0" for the
        // first label. The consumer adds an entry only after that label's frames have been sent.
        // doWriteLogs later parses these entries back into indexes into the label list.
        if (listPrintNum == null)
            return;
        getListPrintNum().add(printNum);
    }
    /*setter方法-判断是否正在打印*/
    private void setPrinting(boolean printing) {
        isPrinting = printing;
    }
    /*getter方法-判断是否正在打印*/
    public boolean isPrinting() {
        return isPrinting;
    }
    /*getter方法-正在打印标签序号*/
    public int getCurrPrintNum() {
        return currPrintNum;
    }
    /*setter方法-正在打印标签序号*/
    private void setCurrPrintNum(int currPrintNum) {
        this.currPrintNum = currPrintNum;
    }

    /*getter方法-判断语言是否为中文*/
    private boolean isChinese() {
        return isChinese;
    }
    /*setter方法-判断语言是否为中文*/
    public void setChinese(boolean chinese) {
        isChinese = chinese;
    }

    /*getter方法-标签参数列表*/
    private List<ixvodorPrinterLabelParamHelper> getLabelParamList() {
        // The list is created lazily, so callers never see null. doClearPrinterParam clears and
        // nulls the field, and the next call then returns a fresh empty list.
        if (labelParamList == null)
            labelParamList = new ArrayList<>();
        return labelParamList;
    }
    /*setter方法-标签参数列表*/
    public void setLabelParamList(List<ixvodorPrinterLabelParamHelper> paramlist) {
        // The list stored here is the one the label-parameter thread is handed to fill and the one
        // the producers poll for growth, so the caller's list object is shared rather than copied.
        // doClearPrinterParam later calls clear() on this same object.
        labelParamList = paramlist;
    }
    /*getter方法-标签宽度*/
    private int getLabelWidth() {
        return labelWidth;
    }
    /*setter方法-标签宽度*/
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }
    /*getter方法-标签高度*/
    private int getLabelHeight() {
        return labelHeight;
    }
    /*setter方法-标签高度*/
    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }
    /*getter方法-打印的数据条数*/
    private int getPrintListCount() {
        return printListCount;
    }
    /*setter方法-打印的数据条数*/
    public void setPrintListCount(int printListCount) {
        this.printListCount = printListCount;
    }
    /*getter方法-每个标签的打印份数*/
    private int getPrintCounts() {
        return printCounts;
    }
    /*setter方法-每个标签的打印份数*/
    public void setPrintCounts(int printCounts) {
        // Values below 1, including 0 and negative counts, are stored as 1. The copy count
        // multiplies the progress figures and the busy timeout, and it is also written into the
        // finish frame and into the XML header.
        if (printCounts < 1)
            printCounts = 1;
        this.printCounts = printCounts;
    }
    /*getter方法-打印方向*/
    private int getPrintDirect() {
        return printDirect;
    }
    /*setter方法-打印方向*/
    public void setPrintDirect(int printDirect) {
        // The value is used as a number of quarter turns from 0 to 3 and multiplied by 90 wherever
        // a rotation is needed. Directions 0 and 2 take the label height as the feed length, while
        // 1 and 3 take the width, and the XML size and coordinates are swapped or mirrored to
        // match.
        this.printDirect = printDirect;
    }
    /*getter方法-框口隙列*/
    private int getDdfGap() {
        //框口隙列乘8代表按点算
        return ddfGap >= 0 ? ddfGap * 8 : ddfGap;
    }
    /*setter方法-框口隙列*/
    public void setDdfGap(int ddfGap) {
        // The gap is stored in the caller's unit, and getDdfGap multiplies it by 8 when it is
        // non-negative, so 3 becomes 24 dots. The default of -1 passes through unchanged: it
        // suppresses the gap frame on the dot path and gives gap flag 0 with 16 dots in the XML
        // header.
        this.ddfGap = ddfGap;
    }
    /*getter方法-标签名称*/
    private String getLabelName() {
        return labelName;
    }
    /*setter方法-标签名称*/
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
    /*getter方法-标签打印浓度*/
    private int getDarkness() {
        return darkness;
    }
    /*setter方法-标签打印浓度*/
    public void setDarkness(int darkness) {
        // Darkness is only consumed by the XML header, where it is masked to one byte.
        // operateDarkness uses its own argument and its own 1 to 20 check instead.
        this.darkness = darkness;
    }
    /*getter方法-模板ID*/
    public int getModelId() {
        return modelId;
    }
    /*setter方法-模板ID*/
    public void setModelId(int modelId) {
        // After a dot-path job the id is sent through the operateSendModelId branch, and that
        // branch sends nothing for an id of 0 or below.
        this.modelId = modelId;
    }
    /*getter方法-标签切纸类型*/
    private int getLabelCutType() {
        return labelCutType;
    }
    /*setter方法-标签切纸类型*/
    public void setLabelCutType(int labelCutType) {
        // The cut type goes into byte 15 of the XML header. A value of 3 is kept only for the last
        // label of the job, and every earlier label is sent with 1.
        this.labelCutType = labelCutType;
    }
    /*setter方法-是否有背景*/
    private void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }
    /*setter方法-背景*/
    public synchronized void setBackgroundArray(final Bitmap background) {
        // Any retry timer left from an earlier call is cancelled first, so the newest background,
        // or a null, wins over a retry that is still pending.
        if (backgroundArrayTimer != null) {
            try {
                backgroundArrayTimer.cancel();
                backgroundArrayTimer = null;
            } catch (Exception ignored) {}
        }
        // For a non-null background the flag is raised at once while the conversion runs on
        // another thread. The consumer and getXmlDataArray both spin until their form of the
        // background exists, so the label size and direction should be set before this call
        // because the conversion reads them at that moment.
        if (background != null) {
            setHasBackground(true);
            // Converting needs the printer name and the store type, and both of those come from
            // the live connection, so while disconnected the call only schedules a retry.
            if (isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The XML path, used by "p70" names, keeps an ARGB_8888 copy of the bitmap
                        // drawn with anti-aliasing. getXmlDataArray later rotates that copy by the
                        // print direction and base64-encodes it.
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                            backgroundBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(backgroundBitmap);//将bitmap绑定到canvas
                            Paint mBitPaint = new Paint();
                            mBitPaint.setAntiAlias(true);
                            canvas.drawBitmap(background, 0, 0, mBitPaint);
                        } else {
                            // Other printers are asked for their dot store type first. The two
                            // 300-series store types scale by 1.4778326 and every other result,
                            // including null, scales by 1.0. The dot helper then cuts the image
                            // into blocks for the current label width, height and direction.
                            ixvodorPrinterOperateAPI.CheckPrinterStoreType type_check = doCheckPrinterStore();
                            float dpi_multiple = (type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point
                                    || type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)
                                    ? 1.4778326f : 1.0f;
                            if (dotHelper == null)
                                dotHelper = new ixvodorPrinterDotArrayHelper();
                            backgroundArray = dotHelper.getDotArrayFromByteByBackground(context.get(), background, getLabelWidth(), getLabelHeight(), getPrintDirect(), dpi_multiple, 1.0f);
                        }
                    }
                }).start();
            } else {
                // While disconnected the method reschedules itself every 100 ms on a new Timer.
                // The retries stop once a connection allows the conversion, or when another call
                // or doClearPrinterParam cancels the timer. The TimerTask calls back into this
                // synchronized method from the timer thread.
                backgroundArrayTimer = new Timer();
                backgroundArrayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //未连接时延迟100ms后重试
                        setBackgroundArray(background);
                    }
                }, 100);
            }
        } else {
            // A null background clears the flag and frees both forms of the data. Recycling the
            // bitmap makes any earlier reference to it unusable for drawing.
            setHasBackground(false);
            if (backgroundArray != null) {
                backgroundArray.clear();
                backgroundArray = null;
            }
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }
    /*getter方法-停止点阵转换线程标识*/
    private boolean isStopDotArrayThread() {
        return isStopDotArrayThread;
    }
    /*setter方法-停止点阵转换线程标识*/
    private void setStopDotArrayThread(boolean stopDotArrayThread) {
        this.isStopDotArrayThread = stopDotArrayThread;
    }
    /*getter方法-暂停点阵转换线程标识*/
    private boolean isPauseDotArrayThread() {
        return isPauseDotArrayThread;
    }
    /*setter方法-暂停点阵转换线程标识*/
    private void setPauseDotArrayThread(boolean pauseDotArrayThread) {
        isPauseDotArrayThread = pauseDotArrayThread;
    }
    /*getter方法-停止打印线程标识*/
    private boolean isStopPrintThread() {
        return isStopPrintThread;
    }
    /*setter方法-停止打印线程标识*/
    private void setStopPrintThread(boolean stopPrintThread) {
        isStopPrintThread = stopPrintThread;
    }
    /*getter方法-暂停打印线程标识*/
    private boolean isPausePrintThread() {
        return isPausePrintThread;
    }
    /*setter方法-暂停打印线程标识*/
    private void setPausePrintThread(boolean pausePrintThread) {
        isPausePrintThread = pausePrintThread;
    }
    /*getter方法-标识是否可以取消进度框*/
    private boolean isCanCancelProgress() {
        return canCancelProgress;
    }
    /*setter方法-标识是否可以取消进度框*/
    public void setCanCancelProgress(boolean canCancelProgress) {
        this.canCancelProgress = canCancelProgress;
    }
    /*setter方法-进度框关闭回调*/
    public void setDismissRunnable(Runnable runnable) {
        dismissRunnable = runnable;
    }
    /*setter方法-进度框取消回调*/
    public void setCancalRunnable(Runnable runnable) {
        cancalRunnable = runnable;
    }

    /**开始操作打印机*/
    public void doOperatePrinter(final Context context) {
        // The producer is started before the consumer runnable is handed to the progress dialog,
        // so label conversion runs while the dialog comes up. The dismiss listener calls
        // doStopOperatePrinter, which stops the threads and then writes the log and resets the
        // state. The cancel listener runs cancalRunnable once and then clears it. Any exception
        // raised while setting up is only printed.
        try {
            Runnable printRunnable = null;
            // The printer name is read again on every call. With no connection getPrinterName
            // returns "", which selects the dot path.
            if(getPrinterName().toLowerCase(Locale.US).startsWith("p70")){
                printRunnable = printXmlDataArrayRunnable();
                xmlDataArrayThreadClass = new MyXmlDataArrayThread();
                xmlDataArrayThreadClass.XmlDataArrayThreadStart();
            }else {
                printRunnable = printDotArrayRunnable();
                dotArrayThreadClass = new MyDotArrayThread();
                dotArrayThreadClass.DotArrayThreadStart();
            }
            // new Handler() binds to the looper of the calling thread, so this overload needs a
            // thread that has a Looper, such as the UI thread. Without one, Android throws, and
            // the catch below prints the failure.
            ixvodorPrinterAsyncProgress.indeterminate(
                    context,
                    new Handler(),
                    showAsyncProcess(),
                    printRunnable,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            doStopOperatePrinter(context);
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (cancalRunnable != null) {
                                cancalRunnable.run();
                                setCancalRunnable(null);
                            }
                        }
                    },
                    isCanCancelProgress()
            );
        } catch (Exception e) {
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }
    }
    /**开始操作打印机-线程中*/
    public void doOperatePrinterThread() {
        // This does the same setup without a dialog. Because nothing dismisses a dialog here,
        // cleanup happens only at the runnable's normal end or through an explicit
        // doStopOperatePrinter call.
        try {
            Runnable printRunnable = null;
            if(getPrinterName().toLowerCase(Locale.US).startsWith("p70")){
                printRunnable = printXmlDataArrayRunnable();
                xmlDataArrayThreadClass = new MyXmlDataArrayThread();
                xmlDataArrayThreadClass.XmlDataArrayThreadStart();
            }else {
                printRunnable = printDotArrayRunnable();
                dotArrayThreadClass = new MyDotArrayThread();
                dotArrayThreadClass.DotArrayThreadStart();
            }
            new Thread(printRunnable).start();
        } catch (Exception e) {
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }
    }

    /**停止操作打印机*/
    public void doStopOperatePrinter(final Context context) {
        //标签打印停止：包括点阵转换线程和打印线程
        setStopDotArrayThread(true);
        // Both flags are raised before the waiting starts. The producers then return at their next
        // check, addCurrDotByteArray and addXmlDataArray stop queueing, and the consumer returns
        // at its stop checks.
        setStopPrintThread(true);
        ixvodorPrinterAsyncProgress.indeterminate(
                context,
                myhandler,
                isChinese() ? "正在取消打印..." : "Canceling Printing...",
                new Runnable() {
                    @Override
                    public void run() {
                        try{
                            //停止点阵转换相关线程，每个线程最多等待约2s
                            if (dotArrayThreadClass != null) {
                                // Each thread gets its own window. The loop repeats while the
                                // elapsed milliseconds divided by 1000 stay at 2 or less, and with
                                // integer division 2999 ms still gives 2, so the loop exits only
                                // after about 3 seconds or once the thread is no longer alive.
                                // Each pass interrupts, stops and sleeps 100 ms.
                                long currTime = new Date().getTime();
                                do {
                                    //停止标签参数列表线程
                                    if (dotArrayThreadClass.getLabelParamThread() == null ||
                                            !dotArrayThreadClass.getLabelParamThread().isAlive())
                                        break;
                                    try {
                                        dotArrayThreadClass.getLabelParamThread().interrupt();
                                        dotArrayThreadClass.getLabelParamThread().stop();
                                        Thread.sleep(100);
                                    } catch (Exception ignored) {}
                                } while ((new Date().getTime() - currTime) / 1000 <= 2);
                                currTime = new Date().getTime();
                                do {
                                    //停止点阵转换线程
                                    if (dotArrayThreadClass.getDotArrayThread() == null ||
                                            !dotArrayThreadClass.getDotArrayThread().isAlive())
                                        break;
                                    try {
                                        dotArrayThreadClass.getDotArrayThread().interrupt();
                                        dotArrayThreadClass.getDotArrayThread().stop();
                                        Thread.sleep(100);
                                    } catch (Exception ignored) {}
                                } while ((new Date().getTime() - currTime) / 1000 <= 2);
                            }
                            // The XML producer and its label-parameter thread are stopped with the
                            // same timed loops as the dot path. Both thread holders can be
                            // non-null only if the two start methods ran without a clear in
                            // between.
                            if (xmlDataArrayThreadClass != null) {
                                long currTime = new Date().getTime();
                                do {
                                    //停止标签参数列表线程
                                    if (xmlDataArrayThreadClass.getLabelParamThread() == null ||
                                            !xmlDataArrayThreadClass.getLabelParamThread().isAlive())
                                        break;
                                    try {
                                        xmlDataArrayThreadClass.getLabelParamThread().interrupt();
                                        xmlDataArrayThreadClass.getLabelParamThread().stop();
                                        Thread.sleep(100);
                                    } catch (Exception ignored) {}
                                } while ((new Date().getTime() - currTime) / 1000 <= 2);
                                currTime = new Date().getTime();
                                do {
                                    //停止XML数据转换线程
                                    if (xmlDataArrayThreadClass.getXmlDataArrayThread() == null ||
                                            !xmlDataArrayThreadClass.getXmlDataArrayThread().isAlive())
                                        break;
                                    try {
                                        xmlDataArrayThreadClass.getXmlDataArrayThread().interrupt();
                                        xmlDataArrayThreadClass.getXmlDataArrayThread().stop();
                                        Thread.sleep(100);
                                    } catch (Exception ignored) {}
                                } while ((new Date().getTime() - currTime) / 1000 <= 2);
                            }
                        }catch (Exception ignored) {}
                        // The log must be written before the clear, because doWriteLogs reads the
                        // printed-index list and the label list that doClearPrinterParam empties.
                        // Removing the handler's pending callbacks and messages afterwards drops
                        // error toasts that the cancelled job queued but that have not yet been
                        // shown.
                        doWriteLogs();
                        doClearPrinterParam();
                        myhandler.removeCallbacksAndMessages(null);
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(dismissRunnable!=null) {
                            dismissRunnable.run();
                            setDismissRunnable(null);
                        }
                    }
                },
                false
        );
    }
    /**暂停操作打印机*/
    public void doPauseOperatePrinter() {
        // Pausing sets both the conversion flag and the print flag. The producers sleep in 500 ms
        // steps and the consumer waits at each of its pause checks, and doClearPrinterParam is
        // where the flags are reset.
        setPauseDotArrayThread(true);
        setPausePrintThread(true);
    }
    /**点阵转换线程*/
    class MyDotArrayThread {
        /**点阵化待打印数量*/
        private int printWaitCount = 0;
        /**点阵转换线程*/
        private Thread dotArrayThread = null;
        /**标签参数列表线程*/
        private Thread labelParamThread = null;
        /**线程启动标识*/
        private boolean startDotArrayThread = false;
        /**点阵队列*/
        private List<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList = null;
        /**点阵重置标识*/
        private boolean DotArrayReseting = false;
        //构造函数
        public MyDotArrayThread() {
            // The outer dotHelper is shared with setBackgroundArray and created here if it is
            // missing. The queue is a synchronized list because the producer appends to it while
            // the consumer reads and removes index 0.
            if (dotHelper == null)
                dotHelper = new ixvodorPrinterDotArrayHelper();
            currDotByteArrayList = Collections.synchronizedList(new ArrayList<>());
        }
        /*getter方法-点阵化待打印数量*/
        public synchronized int getPrintWaitCount() {
            // printWaitCount holds the number of converted labels queued but not yet sent.
            // PrivateDotArrayThread adds one for each attempt, including the null it queues on
            // failure, and the consumer subtracts one whenever it removes the head. The consumer
            // blocks while the count is 0.
            return printWaitCount;
        }
        /*setter方法-点阵化待打印数量*/
        public synchronized void setPrintWaitCount(int printWaitCount) {
            this.printWaitCount = printWaitCount;
        }
        /*getter方法-点阵转换线程*/
        public Thread getDotArrayThread() {
            return dotArrayThread;
        }
        /*getter方法-标签参数列表线程*/
        public Thread getLabelParamThread() {
            return labelParamThread;
        }
        /*getter方法-线程启动标识*/
        public boolean isStartDotArrayThread() {
            return startDotArrayThread;
        }
        /*getter方法-点阵队列*/
        public List<ArrayList<ixvodorPrinterByteArrayHelper>> getCurrDotByteArrayList() {
            // Synchronized because the generation thread appends while the print thread removes
            // the head.
            if (currDotByteArrayList == null)
                currDotByteArrayList = Collections.synchronizedList(new ArrayList<>());
            return currDotByteArrayList;
        }
        /*setter方法-点阵队列*/
        public void setCurrDotByteArrayList(List<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList) {
            this.currDotByteArrayList = currDotByteArrayList;
        }
        /**添加点阵队列中的点阵列表*/
        public void addCurrDotByteArray(ArrayList<ixvodorPrinterByteArrayHelper> currDotByteArrayList) {
            // Once a stop is requested, new arrays are dropped, so a cancelled job stops growing
            // the queue.
            if (isStopPrintThread())
                return;
            getCurrDotByteArrayList().add(currDotByteArrayList);
        }
        /**开始点阵转换线程*/
        public void DotArrayThreadStart() {
            //获取创建好的标签参数列表
            if(isetLabelParamListThread!=null){
                // The callback returns an unstarted thread that fills the shared label list, and
                // it is started first so that the producer has something to wait on. Without a
                // callback neither thread starts. The consumer then waits 1 s for the start flag
                // and ends with No_Printing_Content unless a print count was set.
                labelParamThread = isetLabelParamListThread.setLabelParamListThread(getLabelParamList());
                labelParamThread.start();
                dotArrayThread = DotArrayThread();
                dotArrayThread.start();
            }else{
                System.out.println("未设置标签参数列表回调对象！");
            }
        }
        /**停止点阵转换线程*/
        public void StopDotArrayThread() {
            // The threads are only interrupted here. The references are then nulled, so the
            // getters used by doStopOperatePrinter return null afterwards.
            if (dotArrayThread != null) {
                dotArrayThread.interrupt();
            }
            dotArrayThread = null;
            if(labelParamThread!=null)
                labelParamThread.interrupt();
            labelParamThread = null;
        }
        /**启动点阵重置线程*/
        public void DotArrayReSetThreadStart(final ixvodorPrinterLabelParamHelper labelParam,final ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType) {
            // The flag is raised before the thread starts, so the consumer's wait loop, which
            // begins right after this call, cannot miss the reset. The thread replaces the head of
            // the queue, the label being printed, with a fresh block-mode array. On failure it
            // puts null at the head instead.
            DotArrayReseting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // remove(0) followed by add(0, …) keeps the queue order, so index 0 still
                    // belongs to the current label and the entries behind it are untouched.
                    try {
                        //移除原先的点阵数据
                        getCurrDotByteArrayList().remove(0);
                        ArrayList<ixvodorPrinterByteArrayHelper> currDotByteArrayList = null;
                        // Only check_Store300Point scales by 1.4778326 here. The consumer passes
                        // that type for 300-dpi stores and check_StorePointArea_Empty otherwise,
                        // which gives 1.0.
                        float dpi_multiple = (tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point) ? 1.4778326f : 1.0f;
                        //按块方式返回点阵数据
                        currDotByteArrayList = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), dpi_multiple, 1.0f);
                        //将生成好的点阵数据加入点阵队列
                        getCurrDotByteArrayList().add(0, currDotByteArrayList);
                    } catch (Exception ex) {
                        System.out.println("生成打印点阵队列异常，原因：" + ex.getMessage());
                        //当生成点阵队列异常，添加一条空数据，用以异常处理
                        getCurrDotByteArrayList().add(0, null);
                    } finally {
                        DotArrayReseting = false;
                    }
                }
            }).start();
        }
        /**点阵重置标识*/
        public boolean isDotArrayReseting() {
            return DotArrayReseting;
        }
        /**私有方法-点阵转换线程*/
        private Thread DotArrayThread() {
            // The store type is queried once per job, before any label is converted. That single
            // answer fixes the conversion mode and the scale for every label in the job.
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    //从打印机获取点阵保存的方式-将其作为生成点阵模式
                    ixvodorPrinterOperateAPI.CheckPrinterStoreType type_check = doCheckPrinterStore();
                    //未设置打印数时，等待标签参数列表生成完毕
                    if (getPrintListCount() <= 0) {
                        // When the caller did not preset a print count, the producer waits for the
                        // label-parameter thread to finish and then uses the list size. With a
                        // preset count it starts at once and waits for each index to appear.
                        while (labelParamThread != null && labelParamThread.isAlive()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {}
                        }
                        //设置待打印数
                        setPrintListCount(getLabelParamList().size());
                    }
                    //无待打印标签时退出
                    if (getPrintListCount() <= 0) {
                        // Leaving the start flag false lets the consumer's one-second wait expire.
                        // It then finds a count of 0 and reports No_Printing_Content.
                        startDotArrayThread = false;
                        System.out.println("待打印标签数为0！");
                        return;
                    }
                    startDotArrayThread = true;
                    //设置提示Async进度条消息
                    ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                    // The bound is re-read on every pass through getPrintListCount.
                    for (int i = 0; i < getPrintListCount(); i++) {
                        try {
                            //按取消点阵换算线程操作
                            if (isStopDotArrayThread()) {
                                System.out.println("取消点阵换算！");
                                return;
                            }
                            //按暂停点阵换算线程操作
                            while (isPauseDotArrayThread() && !isStopDotArrayThread()) {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception ignored) {}
                            }
                            //若标签列表的数量不足，则进入等待状态
                            while (getLabelParamList().size() <= i && !isStopDotArrayThread()) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignored) {}
                            }
                            // Stop is checked again after the pause and list-size waits, because
                            // it may have been set while the thread slept in them.
                            if (isStopDotArrayThread()) {
                                System.out.println("取消点阵换算！");
                                return;
                            }
                            PrivateDotArrayThread(i, type_check);
                        } catch (Exception ex) {
                            System.out.println("启动线程失败，原因：" + ex.getMessage());
                        }
                    }
                }
            });
        }
        /**私有方法-点阵转换线程*/
        private void PrivateDotArrayThread(int i, ixvodorPrinterOperateAPI.CheckPrinterStoreType type_check) {
            // Each call converts label i and appends the result to the queue, so queue position
            // always matches label order. The wait count goes up even when the entry is null or
            // was dropped because of a stop.
            ArrayList<ixvodorPrinterByteArrayHelper> currDotByteArrayList = null;
            try {
                if (getLabelParamList().size() <= i) {
                    System.out.println("待生成标签数不足！");
                    return;
                }
                ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(i);

                // Both 300 store types scale by 1.4778326. For example, check_Store300FontArea
                // with no background gives font-area conversion at that scale, while
                // check_Store200FontArea gives font-area conversion at 1.0.
                float dpi_multiple = (type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point || type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)
                        ? 1.4778326f : 1.0f;
                if (type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea
                        || type_check == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea) {
                    // With a background, block conversion is used even on font-area stores. This
                    // matches the consumer, which forces dot sending whenever hasBackground is
                    // set.
                    if (!hasBackground) {
                        //按字方式返回点阵数据
                        currDotByteArrayList = dotHelper.getDotArrayFromByteByFontArea(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), dpi_multiple, 1.0f);
                    } else {
                        //按块方式返回点阵数据
                        currDotByteArrayList = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), dpi_multiple, 1.0f);
                    }
                } else {
                    //按块方式返回点阵数据
                    currDotByteArrayList = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), dpi_multiple, 1.0f);
                }
                //将生成好的点阵数据加入点阵队列
                addCurrDotByteArray(currDotByteArrayList);
            } catch (Exception ex) {
                // Queueing null keeps the entries aligned with label indexes. The consumer treats
                // a null head as empty: in dot mode it skips the label, and in font mode it
                // switches to regenerating the label as dots.
                System.out.println("生成打印点阵队列异常，原因：" + ex.getMessage());
                //当生成点阵队列异常，添加一条空数据，用以异常处理
                addCurrDotByteArray(null);
            }
            //将等待打印的次数+1
            setPrintWaitCount(getPrintWaitCount() + 1);
        }
    }
    /**操作打印机-发送控制指令*/
    public byte[] doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType type, int number) {
        // Each type builds its frame in one of the if statements above. A type that none of them
        // matches leaves res null, and sendMessage(null) then posts OperateError and returns null.
        byte[] res = null;
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper ||
                type == ixvodorPrinterOperateAPI.OperatePrinterType.operateBackPaper)
            res = operatePaper(number, type);
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness)
            res = operateDarkness(number);
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand)
            res = operateShakeHand();
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck)
            res = operateCheck();
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterName)
            res = operatePrinterName();
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterCharge)
            res = operatePrinterCharge();
        // The model id frame is sent without reading a reply, and only when number is positive.
        // This branch always returns null.
        if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId) {
            //发送模板ID指令，返回值为null
            if (number > 0)
                sendMessagePro(operateSendModelID(number));
            res = null;
        } else {
            // The three cutting types are likewise sent without waiting for a reply and return
            // null. Every other type returns the printer's reply, or null on failure.
            if (type == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper ||
                    type == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper ||
                    type == ixvodorPrinterOperateAPI.OperatePrinterType.operateAutoCuttingPaper) {
                sendMessagePro(operateCuttingPaper(type));
            } else {
                // The check and handshake frames accept any reply, even null or a short one, while
                // any other frame needs at least 4 bytes back. Otherwise sendMessage posts
                // Socket_Error and returns null.
                res = sendMessage(res);
            }
        }
        return res;
    }
    /**查询打印机点阵存储方式*/
    public synchronized ixvodorPrinterOperateAPI.CheckPrinterStoreType doCheckPrinterStore() {
        // The query's checksum works out as 0x66 + 0x04 + 0xAE = 280, whose low byte is 24, and
        // 256 − 24 = 232, which is 0xE8. The consumer sends this same frame before each label and
        // treats a reply whose byte 3 is 0 as ready. The method is synchronized on this helper,
        // the same monitor that sendMessage uses.
        ixvodorPrinterOperateAPI.CheckPrinterStoreType type_check = null;
        byte[] command_check_store = new byte[4];
        command_check_store[0] = 0x66;
        command_check_store[1] = 0x04;
        command_check_store[2] = (byte) 0xAE;
        command_check_store[3] = getCheckNum(command_check_store);
        // A null reply leaves type_check null, so callers must handle a null result.
        byte[] temp_str = sendMessage(command_check_store);
        if (temp_str != null) {
            // Replies of 6 bytes or more are classified by byte 4: 1 gives a point-area store,
            // empty when byte 3 is 0 and full otherwise, 4 gives check_Store200FontArea, 2 gives
            // check_Store300Point and 3 gives check_Store300FontArea.
            if (temp_str.length >= 6) {
                if (temp_str[4] == 0x01) {
                    if (temp_str[3] == 0x00)
                        type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                    else
                        type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Full;
                }
                if (temp_str[4] == 0x04)
                    type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea;
                if (temp_str[4] == 0x02)
                    type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point;
                if (temp_str[4] == 0x03)
                    type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea;
            }
            // Any other byte-4 value, or a reply shorter than 6 bytes, falls back on byte 3. A 0
            // there gives empty and anything else gives full, and a reply shorter than 4 bytes
            // also counts as full.
            if (type_check == null) {
                if (temp_str.length >= 4 && temp_str[3] == 0x00)
                    type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                else
                    type_check = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Full;
            }
        }
        return type_check;
    }
    /**开启打印队列线程-点阵方式*/
    private Runnable printDotArrayRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The consumer for dot-capable printers works label by label: it waits for the
                    // connection and the producer, checks the printer, optionally sends the gap,
                    // then for each label polls readiness, sends the background, font or dot
                    // frames, sends the finish frame and dequeues the label.
                    if (connection == null) {
                        System.out.println("尚未建立连接！");
                        return;
                    }
                    // The connection gets 10 polls of 100 ms each. If the eleventh check still
                    // finds no connection, Check_Connect_Error is posted and the job ends without
                    // clearing any state.
                    int waitTime = 0;
                    while (true) {
                        if (connection.isConnected())
                            break;
                        if (waitTime < 10) {
                            waitTime++;
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {}
                        } else {
                            myhandler.sendEmptyMessage(Check_Connect_Error);
                            return;
                        }
                    }
                    // The consumer waits up to about one second for the producer's start flag and
                    // then carries on either way. From here it relies on the print count, which
                    // the producer may still be filling in.
                    long currTime = new Date().getTime();
                    do {
                        if(dotArrayThreadClass.isStartDotArrayThread())
                            break;
                        try {
                            Thread.sleep(100);
                        } catch (Exception ignored) {}
                    } while (new Date().getTime() - currTime <= 1000);
                    //无打印内容时退出
                    if (getPrintListCount() == 0) {
                        // A count of 0 covers both an empty label list and a producer that never
                        // started, because no callback was set.
                        myhandler.sendEmptyMessage(No_Printing_Content);
                        return;
                    }
                    //启动打印线程
                    setPrinting(true);
                    //判断打印机是否为P1200，P1200跳过验证
                    if (!getPrinterName().toLowerCase(Locale.US).startsWith("p1200")) {
                        //验证打印机状态
                        byte[] check_result = doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck, 0);
                        // Byte 2 equal to -95 is 0xA1 read as a signed byte. A non-zero status in
                        // byte 3 ends the job after one error toast. Names starting with "p30" use
                        // their own code table, and unlisted codes map to Socket_Error on both
                        // tables. A null or short reply skips the whole check.
                        if (check_result != null && check_result.length >= 4 && check_result[2] == -95) {
                            int msg_code = check_result[3] & 0xff;
                            if (msg_code != 0) {
                                //基于P30型打印机验证
                                if (getPrinterName().toLowerCase(Locale.US).startsWith("p30")) {
                                    switch (msg_code) {
                                        case 1:
                                            myhandler.sendEmptyMessage(Label_Input_Error);
                                            break;
                                        case 2:
                                            myhandler.sendEmptyMessage(MemoryCard_Error);
                                            break;
                                        case 3:
                                            myhandler.sendEmptyMessage(Label_Over_Error);
                                            break;
                                        case 4:
                                            myhandler.sendEmptyMessage(Label_Fake_Error);
                                            break;
                                        case 5:
                                            myhandler.sendEmptyMessage(Label_Unlock_Error);
                                            break;
                                        case 6:
                                            myhandler.sendEmptyMessage(Switch_Not_In_Place_Error);
                                            break;
                                        case 7:
                                            myhandler.sendEmptyMessage(Chip_Wrong_Error);
                                            break;
                                        default:
                                            myhandler.sendEmptyMessage(Socket_Error);
                                            break;
                                    }
                                } else {
                                    switch (msg_code) {
                                        case 1:
                                            myhandler.sendEmptyMessage(Switch_Not_In_Place_Error);
                                            break;
                                        case 2:
                                            myhandler.sendEmptyMessage(EEPRom_Failed_Error);
                                            break;
                                        case 3:
                                            myhandler.sendEmptyMessage(Ribbon_Lost_Error);
                                            break;
                                        case 4:
                                            myhandler.sendEmptyMessage(Ribbon_Over_Error);
                                            break;
                                        case 5:
                                            myhandler.sendEmptyMessage(Label_Lost_Error);
                                            break;
                                        case 8:
                                            myhandler.sendEmptyMessage(Ribbon_Fake_Error);
                                            break;
                                        default:
                                            myhandler.sendEmptyMessage(Socket_Error);
                                            break;
                                    }
                                }
                                return;
                            }
                            // Only a handshake reply of exactly 26 bytes whose byte 5 is not 0xFF
                            // is checked. Byte 5 gives the length of the printer-side label name,
                            // which starts at byte 6.
                            check_result = doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand, 0);
                            if (check_result != null && check_result.length == 26 && check_result[5] != -1) {
                                byte temp_arr[] = new byte[check_result[5] & 0xff];
                                for (int m = 0; m < temp_arr.length; m++) {
                                    temp_arr[m] = check_result[m + 6];
                                }
                                //比对标签信息
                                String label_name_temp = ixvodorPrinterByteHelper.decode(ixvodorPrinterByteHelper.Bytes2HexString(temp_arr)).toLowerCase(Locale.US).replace(" ", "");
                                String label_name_curr = getLabelName().toLowerCase(Locale.US);
                                // The decoded name has its spaces removed and is lowercased, and
                                // it must contain the current label name. For "p30" printers whose
                                // reported name starts with "vd", only the part of the label name
                                // before the first '-' is searched. A label "abc-12" then needs
                                // only "abc".
                                if (label_name_temp.indexOf((getPrinterName().toLowerCase(Locale.US).startsWith("p30") && label_name_temp.startsWith("vd") && label_name_curr.indexOf("-") >= 0) ? label_name_curr.substring(0, label_name_curr.indexOf("-")) : label_name_curr) < 0) {
                                    myhandler.sendEmptyMessage(Label_Template_Error);
                                    return;
                                }
                                // The remaining count is little-endian in bytes 20 and 21, and the
                                // mask undoes sign extension. For example, 0x2C and 0x01 give
                                // 0x012C, which is 300. A count of 0 ends the job with
                                // Label_Over_Error.
                                int remaining = (check_result[20] & 0xff) | ((check_result[21] << 8) & 0xff00);
                                if (remaining == 0) {
                                    myhandler.sendEmptyMessage(Label_Over_Error);
                                    return;
                                }
                            }
                        }
                    }
                    //发送框口隙列
                    if (getDdfGap() >= 0) {
                        // The 8-byte gap frame carries the feed length and then the gap in dots,
                        // each in two bytes, followed by the checksum. The frame is sent once per
                        // job. A null reply ends the job quietly, since sendMessage has already
                        // posted Socket_Error.
                        byte[] temp_bytes_size = new byte[8];
                        temp_bytes_size[0] = 0x66;
                        temp_bytes_size[1] = 0x08;
                        temp_bytes_size[2] = (byte) 0xA7;
                        int print_direct = getPrintDirect();
                        int int_size = (print_direct == 0 || print_direct == 2) ? getLabelHeight() : getLabelWidth();
                        byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                        // Values above 255 go out as bytes_size[1] followed by bytes_size[0].
                        // Smaller values go out as their single byte followed by 0. Every AA, AB,
                        // AD and BD frame in this file follows the same order.
                        if (int_size > 255) {
                            temp_bytes_size[3] = bytes_size[1];
                            temp_bytes_size[4] = bytes_size[0];
                        } else {
                            temp_bytes_size[3] = bytes_size[0];
                            temp_bytes_size[4] = (byte) 0;
                        }
                        int_size = getDdfGap();
                        bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                        if (int_size > 255) {
                            temp_bytes_size[5] = bytes_size[1];
                            temp_bytes_size[6] = bytes_size[0];
                        } else {
                            temp_bytes_size[5] = bytes_size[0];
                            temp_bytes_size[6] = (byte) 0;
                        }
                        //获取校验值
                        byte check_byte = getCheckNum(temp_bytes_size);
                        temp_bytes_size[temp_bytes_size.length - 1] = check_byte;
                        byte temp_str[] = sendMessage(temp_bytes_size);
                        if (temp_str == null)
                            return;
                    }
                    //开启异步打印
                    for (int j = 0; j < getPrintListCount(); j++) {
                        // currPrintNum is 1-based and is read by the progress text, by the
                        // last-label test and by the error callback, so it is set before any check
                        // can end the pass.
                        setCurrPrintNum(j + 1);
                        //取消打印操作
                        if (isStopPrintThread()) {
                            System.out.println("取消打印操作！");
                            return;
                        }
                        while (isPausePrintThread()) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception ignored) {}
                        }
                        // The consumer cannot run ahead of the producer: it sleeps in 5 ms steps
                        // until at least one converted label is queued.
                        while (dotArrayThreadClass.getPrintWaitCount() == 0) {
                            try {
                                Thread.sleep(5);
                            } catch (Exception ignored) {}
                        }
                        //当余量小于五份时，等待缓冲
                        while ((getCurrPrintNum() - 1) % 5 == 0 && dotArrayThreadClass.getPrintWaitCount() < 5) {
                            //设置提示Async进度条消息
                            ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待生成..." : "Waiting to generate...";
                            // Together with the loop condition, this makes labels 1, 6, 11 and so
                            // on wait until five converted labels are buffered. The wait is
                            // skipped when fewer than five labels remain after the current one.
                            // With 12 labels, label 6 waits because 12 − 6 = 6, while label 11
                            // breaks at once because 12 − 11 = 1.
                            if (getPrintListCount() - getCurrPrintNum() < 5)
                                break;
                            try {
                                Thread.sleep(5);
                            } catch (Exception ignored) {}
                        }
                        //查询打印缓存
                        byte[] command_print_success = new byte[4];
                        // This is the same frame as doCheckPrinterStore, and its checksum byte is
                        // 0xE8. The reply serves both as the readiness signal and as the source of
                        // the store type read below.
                        command_print_success[0] = 0x66;
                        command_print_success[1] = 0x04;
                        command_print_success[2] = (byte) 0xAE;
                        command_print_success[3] = getCheckNum(command_print_success);
                        currTime = new Date().getTime();
                        int status = 0;
                        byte[] temp_all_bytes = null;
                        while (true) {
                            //取消打印操作
                            if (isStopPrintThread()) {
                                System.out.println("取消打印操作！");
                                return;
                            }
                            temp_all_bytes = sendMessage(command_print_success);
                            // A null reply has already posted Socket_Error in sendMessage and
                            // falls through to status 0. A busy reply keeps the loop polling until
                            // the timeout below runs out.
                            if (temp_all_bytes != null) {
                                //返回AE 00时，说明打印机已就绪
                                if (temp_all_bytes.length >= 4 && temp_all_bytes[2] == (byte) 0xAE && temp_all_bytes[3] == 0x00) {
                                    status = 1;
                                    break;
                                }
                                //更改异步显示信息
                                ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
                                while (isPausePrintThread()) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception ignored) {}
                                }
                                long nowTime = new Date().getTime();
                                //计算超时时间，最小10s
                                int print_direct = getPrintDirect();
                                // The timeout is based on the feed length, height for directions 0
                                // and 2 and width for 1 and 3, plus 400, then divided by 8,
                                // multiplied by 300 ms and by the copy count, with a floor of 10
                                // s.
                                int ppmm = (print_direct == 0 || print_direct == 2) ? getLabelHeight() : getLabelWidth();
                                ppmm += 400;
                                // For example, a height of 240 at direction 0 with 2 copies gives
                                // (640 / 8) × 300 × 2 = 48000 ms. The integer division drops any
                                // remainder below 8.
                                int temp_time = (ppmm / 8) * 300 * getPrintCounts();
                                temp_time = temp_time < 10000 ? 10000 : temp_time;
                                if (nowTime - currTime <= temp_time)
                                    continue;
                            }
                            // Reaching this point means either no reply or a timeout. Both give
                            // status 0, and that ends the job with Printer_Busy_Error.
                            status = 0;
                            break;
                        }
                        //未获得打印任务的指令返回结果
                        if (status == 0) {
                            myhandler.sendEmptyMessage(Printer_Busy_Error);
                            return;
                        }
                        ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                        //查询打印机此时的字库特征
                        ixvodorPrinterOperateAPI.CheckPrinterStoreType type_store = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                        // Only byte-4 values 4 and 3 in the ready reply select the 200 or 300
                        // font-area stores. Every other value, including 2 for
                        // check_Store300Point, is handled as point mode, and temp_dpi is then 200.
                        if (temp_all_bytes != null && temp_all_bytes.length >= 6 && temp_all_bytes[2] == (byte) 0xAE) {
                            if (temp_all_bytes[4] == 0x04) {
                                type_store = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea;
                            }
                            if (temp_all_bytes[4] == 0x03) {
                                type_store = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea;
                            }
                        }
                        //获取点阵的存储类型,根据该值决策如何生成打印指令
                        ixvodorPrinterOperateAPI.CheckPrinterStoreType type = type_store;
                        //获取dpi
                        int temp_dpi = (type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea) ? 300 : 200;
                        // Label j pairs with the head of the dot queue because the producer
                        // appends in index order and every sent or skipped label removes exactly
                        // one head.
                        ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(j);

                        // The background is sent before the label content, using the same AA
                        // placement and AB data frames as dot mode. The wait for backgroundArray
                        // has no time limit.
                        if (hasBackground) {
                            //有背景的情况下，强制点阵方式打印
                            type = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                            //等待背景点阵生成
                            while (backgroundArray == null) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignored) {}
                            }
                            int errornum = 5;
                            for (int k = 0; k < backgroundArray.size(); k++) {
                                ixvodorPrinterByteArrayHelper item = backgroundArray.get(k);
                                // The AA frame is 10 bytes: byte 3 is the left edge divided by 8,
                                // bytes 4 and 5 the top, byte 6 the width in bytes rounded up,
                                // bytes 7 and 8 the height, and byte 9 the checksum.
                                byte[] byte_command = new byte[10];
                                byte_command[0] = 102;
                                byte_command[1] = 10;
                                byte_command[2] = (byte) 0xAA;
                                byte_command[3] = (byte) ((item.getLeft() / 8) & 0xff);
                                int int_size = item.getTop();
                                byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                if (int_size > 255) {
                                    byte_command[4] = bytes_size[1];
                                    byte_command[5] = bytes_size[0];
                                } else {
                                    byte_command[4] = bytes_size[0];
                                    byte_command[5] = (byte) 0;
                                }
                                // The width in bytes is rounded up: 100 dots give 12 plus 1, which
                                // is 13, while 96 dots give exactly 12. Only the low 8 bits are
                                // kept.
                                int_size = item.getWidth() / 8;
                                if (item.getWidth() % 8 > 0)
                                    int_size = int_size + 1;
                                byte_command[6] = (byte) (int_size & 0xff);
                                int_size = item.getHeight();
                                bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                if (int_size > 255) {
                                    byte_command[7] = bytes_size[1];
                                    byte_command[8] = bytes_size[0];
                                } else {
                                    byte_command[7] = bytes_size[0];
                                    byte_command[8] = (byte) 0;
                                }
                                byte_command[9] = getCheckNum(byte_command);
                                byte[] temp_str = sendMessage(byte_command);
                                if (temp_str == null)
                                    return;
                                byte[] byte_arr = item.getByteArray();
                                // The AB frame is made of 102, 0xAB, a two-byte total length and
                                // then the raw block bytes. The length covers the 4 header bytes,
                                // so a 1000-byte block is announced as 1004.
                                byte_command = new byte[4 + byte_arr.length];
                                byte_command[0] = 102;
                                byte_command[1] = (byte) 0xAB;
                                /*表示整个点阵数据长度*/
                                int_size = byte_arr.length + 4;
                                bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                if (int_size > 255) {
                                    byte_command[2] = bytes_size[1];
                                    byte_command[3] = bytes_size[0];
                                } else {
                                    byte_command[2] = bytes_size[0];
                                    byte_command[3] = (byte) 0;
                                }
                                int value_index = 4;
                                for (int n = 0; n < byte_arr.length; n++) {
                                    byte_command[value_index] = byte_arr[n];
                                    value_index++;
                                }
                                temp_str = sendMessage(byte_command);
                                if (temp_str == null)
                                    return;
                                // A background block succeeds only when the AB reply has 0xAB in
                                // byte 2 and 0 in byte 3. On failure the k-- resends the same
                                // block after a random pause of 0 to 40 ms, up to 5 times. After
                                // that the counter resets and the block is skipped. The AA reply
                                // is not examined here.
                                int value = temp_str.length > 2 ? temp_str[2] : (Byte) null;
                                boolean resp_failed = value == (byte) 0xAB ? (temp_str.length > 3 ? temp_str[3] : (Byte) null) != 0x00 : true;
                                //当未响应时，重发指令
                                if (resp_failed) {
                                    if (errornum > 0) {
                                        k--;
                                        errornum--;
                                    } else {
                                        errornum = 5;
                                    }
                                    try {
                                        Thread.sleep(new Random().nextInt(5) * 10);
                                    } catch (Exception ignored) {}
                                } else {
                                    errornum = 5;
                                }
                            }
                        }
                        //检查字体和字号是否支持字库方式打印
                        if ((type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea ||
                                type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea) &&
                                !hasBackground) {
                            // Font-area sending is allowed only if every block qualifies. Any
                            // image block, any text block whose font path contains "fzxh" or
                            // "huakangshaonv", or any text size outside the fixed list sends the
                            // whole label in dot mode instead. Blocks that are neither text nor
                            // image are ignored.
                            boolean resetPoint = false;
                            for (ixvodorPrinterBlockParamHelper block : labelParam.getBlockParamList()) {
                                if (block.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae) {
                                    resetPoint = true;
                                    break;
                                }
                                if (block.getViewType() != ixvodorPrinterBlockParamHelper.ViewTypeEnum.text)
                                    continue;
                                if (block.getPaintFontPath().indexOf("fzxh") >= 0 || block.getPaintFontPath().indexOf("huakangshaonv") >= 0) {
                                    resetPoint = true;
                                    break;
                                }
                                float text_size = block.getPaintTextSize();
                                int size = 0;
                                // Sizes are matched with exact float equality against 14 fixed
                                // values. 21.126 is the base size, with index 0, and the rest map
                                // to indexes 1 to 13. The frame-building loop below repeats the
                                // same table.
                                if (text_size == 25.3944f)
                                    size = 1;
                                if (text_size == 29.6268f)
                                    size = 2;
                                if (text_size == 33.8592f)
                                    size = 3;
                                if (text_size == 39.5024f)
                                    size = 4;
                                if (text_size == 42.324f)
                                    size = 5;
                                if (text_size == 50.7888f)
                                    size = 6;
                                if (text_size == 62.0752f)
                                    size = 7;
                                if (text_size == 67.7184f)
                                    size = 8;
                                if (text_size == 73.3616f)
                                    size = 9;
                                if (text_size == 101.5776f)
                                    size = 10;
                                if (text_size == 118.5072f)
                                    size = 11;
                                if (text_size == 135.4368f)
                                    size = 12;
                                if (text_size == 203.1552f)
                                    size = 13;
                                //字号不在支持列表中时，强制点阵方式打印
                                if (size == 0 && text_size != 21.126f) {
                                    resetPoint = true;
                                    break;
                                }
                            }
                            //当特征值更改为点阵模式则重设点阵特征值
                            if (resetPoint) {
                                type = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                            }
                        }
                        //是否需要重新生成点阵
                        boolean resetDot = false;
                        //发送字库文本串
                        if (type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea ||
                                type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea) {
                            //启动正在打印文本
                            byte[] command_do_print_text = new byte[5];
                            // This AF frame is polled exactly like the AE readiness query, with
                            // the same busy timeout and the same Printer_Busy_Error, before any
                            // text frames are sent.
                            command_do_print_text[0] = 0x66;
                            command_do_print_text[1] = 0x05;
                            command_do_print_text[2] = (byte) 0xAF;
                            command_do_print_text[3] = 0x01;
                            command_do_print_text[4] = getCheckNum(command_do_print_text);
                            currTime = new Date().getTime();
                            while (true) {
                                if (isStopPrintThread()) {
                                    System.out.println("取消打印操作！");
                                    return;
                                }
                                temp_all_bytes = sendMessage(command_do_print_text);
                                if (temp_all_bytes != null) {
                                    //返回AF 00时，说明打印机已就绪
                                    if (temp_all_bytes.length >= 4 && temp_all_bytes[2] == (byte) 0xAF && temp_all_bytes[3] == 0x00) {
                                        status = 1;
                                        break;
                                    }
                                    //更改异步显示信息
                                    ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
                                    while (isPausePrintThread()) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception ignored) {}
                                    }
                                    long nowTime = new Date().getTime();
                                    //计算超时时间，最小10s
                                    int print_direct = getPrintDirect();
                                    int ppmm = (print_direct == 0 || print_direct == 2) ? getLabelHeight() : getLabelWidth();
                                    ppmm += 400;
                                    int temp_time = (ppmm / 8) * 300 * getPrintCounts();
                                    temp_time = temp_time < 10000 ? 10000 : temp_time;
                                    if (nowTime - currTime <= temp_time)
                                        continue;
                                }
                                status = 0;
                                break;
                            }
                            //未获得打印任务的指令返回结果
                            if (status == 0) {
                                myhandler.sendEmptyMessage(Printer_Busy_Error);
                                return;
                            }
                            ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                            //有待转换点阵值,才打印文字字符串
                            if (dotArrayThreadClass == null || dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0)
                                return;
                            // If the queue is empty at this point, the job ends without a toast. A
                            // null or empty head means font conversion failed, so the label is
                            // switched to dot mode and resetDot asks for regeneration.
                            ArrayList<ixvodorPrinterByteArrayHelper> currDotByteArrayList = dotArrayThreadClass.getCurrDotByteArrayList().get(0);
                            if (currDotByteArrayList == null || currDotByteArrayList.size() <= 0) {
                                //点阵为空时改为点阵方式重新生成
                                type = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                                resetDot = true;
                            } else {
                                // Queued item m is paired with block m by position. The loop stops
                                // at whichever of the two lists is shorter, so items beyond the
                                // block count are never sent.
                                for (int m = 0; m < currDotByteArrayList.size() && labelParam.getBlockParamList().size() > m; m++) {
                                    ixvodorPrinterByteArrayHelper item = currDotByteArrayList.get(m);
                                    //发送文本左上角位置-扩展指令
                                    byte[] command_text_startpoint = new byte[9];
                                    // The D1 frame writes its values high byte first: for values
                                    // of 255 or less, byte 3 is 0 and byte 4 the value. This is
                                    // the reverse of the AA frames. Byte 7 is fixed at 1.
                                    command_text_startpoint[0] = 0x66;
                                    command_text_startpoint[1] = 0x09;
                                    command_text_startpoint[2] = (byte) 0xD1;
                                    int int_size = item.getLeft();
                                    byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                    if (int_size > 255) {
                                        command_text_startpoint[3] = bytes_size[0];
                                        command_text_startpoint[4] = bytes_size[1];
                                    } else {
                                        command_text_startpoint[3] = (byte) 0;
                                        command_text_startpoint[4] = bytes_size[0];
                                    }
                                    int_size = item.getTop();
                                    bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                    if (int_size > 255) {
                                        command_text_startpoint[5] = bytes_size[0];
                                        command_text_startpoint[6] = bytes_size[1];
                                    } else {
                                        command_text_startpoint[5] = (byte) 0;
                                        command_text_startpoint[6] = bytes_size[0];
                                    }
                                    command_text_startpoint[7] = 0x01;
                                    //获取校验值
                                    byte check_byte = getCheckNum(command_text_startpoint);
                                    command_text_startpoint[command_text_startpoint.length - 1] = check_byte;
                                    byte temp_str[] = sendMessage(command_text_startpoint);
                                    if (temp_str == null)
                                        return;
                                    //发送文本字体属性-扩展指令
                                    byte[] command_text_attr = new byte[7];
                                    command_text_attr[0] = 0x66;
                                    command_text_attr[1] = 0x07;
                                    command_text_attr[2] = (byte) 0xD2;
                                    //发送字号索引
                                    int size = 0;
                                    // The size index sent here uses the same 14-value table as the
                                    // eligibility check. A block that passed that check always has
                                    // a listed size.
                                    float text_size = labelParam.getBlockParamList().get(m).getPaintTextSize();
                                    if (text_size == 21.126f)
                                        size = 0;
                                    if (text_size == 25.3944f)
                                        size = 1;
                                    if (text_size == 29.6268f)
                                        size = 2;
                                    if (text_size == 33.8592f)
                                        size = 3;
                                    if (text_size == 39.5024f)
                                        size = 4;
                                    if (text_size == 42.324f)
                                        size = 5;
                                    if (text_size == 50.7888f)
                                        size = 6;
                                    if (text_size == 62.0752f)
                                        size = 7;
                                    if (text_size == 67.7184f)
                                        size = 8;
                                    if (text_size == 73.3616f)
                                        size = 9;
                                    if (text_size == 101.5776f)
                                        size = 10;
                                    if (text_size == 118.5072f)
                                        size = 11;
                                    if (text_size == 135.4368f)
                                        size = 12;
                                    if (text_size == 203.1552f)
                                        size = 13;
                                    command_text_attr[3] = (byte) size;
                                    //发送字体：宋体为0，其它为1
                                    command_text_attr[4] = labelParam.getBlockParamList().get(m).getPaintFontPath().indexOf("songti") >= 0 ? (byte) 0 : 1;
                                    //设置文本旋转角度
                                    int rotate = getPrintDirect() * 90;
                                    // The block's rounded rotation is added to direction × 90 and
                                    // taken modulo 360. Only 90, 180 and 270 give codes 1, 2 and
                                    // 3, and anything else sends 0. For example, direction 1 with
                                    // a block at 180 gives 270, so code 3, while a block at 45
                                    // with direction 0 gives 45, so code 0.
                                    rotate = (Math.round(labelParam.getBlockParamList().get(m).getRotation()) + rotate) % 360;
                                    size = rotate == 90 ? 0x01 : 0x00;
                                    size = rotate == 180 ? 0x02 : size;
                                    size = rotate == 270 ? 0x03 : size;
                                    command_text_attr[5] = (byte) size;
                                    //获取校验值
                                    check_byte = getCheckNum(command_text_attr);
                                    command_text_attr[command_text_attr.length - 1] = check_byte;
                                    temp_str = sendMessage(command_text_attr);
                                    if (temp_str == null)
                                        return;
                                    //发送标签文本串
                                    byte[] byte_arr = item.getByteArray();
                                    byte command_text_string[] = new byte[4 + byte_arr.length];
                                    command_text_string[0] = 102;
                                    command_text_string[1] = (byte) 0xAB;
                                    /*表示整个字符串数据长度*/
                                    int_size = byte_arr.length + 4;
                                    bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                    if (int_size > 255) {
                                        command_text_string[2] = bytes_size[1];
                                        command_text_string[3] = bytes_size[0];
                                    } else {
                                        command_text_string[2] = bytes_size[0];
                                        command_text_string[3] = (byte) 0;
                                    }
                                    int value_index = 4;
                                    for (int n = 0; n < byte_arr.length; n++) {
                                        command_text_string[value_index] = byte_arr[n];
                                        value_index++;
                                    }
                                    // The text frame is sent up to 5 times. Byte 3 equal to 1
                                    // counts as a failure and is retried, as is any reply whose
                                    // byte 2 is not 0xAB. A 2 ends the retries but switches the
                                    // label to dot regeneration. Any other value counts as
                                    // accepted.
                                    int num = 5;
                                    while (num > 0) {
                                        temp_str = sendMessage(command_text_string);
                                        if (temp_str == null)
                                            return;
                                        int value = temp_str.length > 2 ? temp_str[2] : (Byte) null;
                                        boolean resp_failed = true;
                                        if (value == (byte) 0xAB) {
                                            value = temp_str.length > 3 ? temp_str[3] : (Byte) null;
                                            resp_failed = value == 0x01;
                                            if (value == 0x02) {
                                                //返回02时改为点阵方式重新打印
                                                type = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
                                                resetDot = true;
                                            }
                                        }
                                        if (resp_failed) {
                                            num--;
                                            try {
                                                Thread.sleep(new Random().nextInt(5) * 10);
                                            } catch (Exception ignored) {}
                                        } else {
                                            num = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Dot mode covers labels on point stores, labels forced to dots by the
                        // checks above, and font-mode labels whose text was rejected.
                        if (type == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty) {
                            if (dotArrayThreadClass == null || dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0)
                                return;
                            //需要时重新生成点阵
                            if (resetDot) {
                                // Regeneration uses block mode. A 300-dpi store passes
                                // check_Store300Point so that the producer-side scale of 1.4778326
                                // applies, while a 200-dpi store passes the point type and gets
                                // 1.0.
                                if (temp_dpi == 300) {
                                    //300dpi打印机强制点阵存储为300dpi存储格式
                                    type = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point;
                                }
                                // The consumer sleeps in 50 ms steps while isDotArrayReseting is
                                // true. It then polls the AE readiness frame again, with the same
                                // timeout and the same busy error as before.
                                dotArrayThreadClass.DotArrayReSetThreadStart(labelParam, type);
                                //等待点阵重置
                                while (dotArrayThreadClass.isDotArrayReseting()) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception ignored) {}
                                }
                                //启动正在打印点阵
                                byte[] command_do_print_success = new byte[4];
                                command_do_print_success[0] = 0x66;
                                command_do_print_success[1] = 0x04;
                                command_do_print_success[2] = (byte) 0xAE;
                                command_do_print_success[3] = getCheckNum(command_do_print_success);
                                currTime = new Date().getTime();
                                while (true) {
                                    if (isStopPrintThread()) {
                                        System.out.println("取消打印操作！");
                                        return;
                                    }
                                    temp_all_bytes = sendMessage(command_do_print_success);
                                    if (temp_all_bytes != null) {
                                        //返回AE 00时，说明打印机已就绪
                                        if (temp_all_bytes.length >= 4 && temp_all_bytes[2] == (byte) 0xAE && temp_all_bytes[3] == 0x00) {
                                            status = 1;
                                            break;
                                        }
                                        //更改异步显示信息
                                        ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
                                        while (isPausePrintThread()) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception ignored) {}
                                        }
                                        long nowTime = new Date().getTime();
                                        //计算超时时间，最小10s
                                        int print_direct = getPrintDirect();
                                        int ppmm = (print_direct == 0 || print_direct == 2) ? getLabelHeight() : getLabelWidth();
                                        ppmm += 400;
                                        int temp_time = (ppmm / 8) * 300 * getPrintCounts();
                                        temp_time = temp_time < 10000 ? 10000 : temp_time;
                                        if (nowTime - currTime <= temp_time)
                                            continue;
                                    }
                                    status = 0;
                                    break;
                                }
                                //未获得打印任务的指令返回结果
                                if (status == 0) {
                                    myhandler.sendEmptyMessage(Printer_Busy_Error);
                                    return;
                                }
                                ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                            }
                            //发送点阵数据
                            ArrayList<ixvodorPrinterByteArrayHelper> currDotByteArrayList = dotArrayThreadClass.getCurrDotByteArrayList().get(0);
                            //当生成的点阵一个都没有，跳过当前标签
                            if (currDotByteArrayList == null || currDotByteArrayList.size() <= 0) {
                                //移除空的点阵列
                                dotArrayThreadClass.getCurrDotByteArrayList().remove(0);
                                //点阵数=点阵数-1
                                dotArrayThreadClass.setPrintWaitCount(dotArrayThreadClass.getPrintWaitCount() - 1);
                                // Skipping with continue leaves out the finish frame and the
                                // printed-index entry for this label, so the log omits it. The
                                // next pass starts on the label whose conversion is now at the
                                // head of the queue.
                                continue;
                            }
                            // Each dot block is sent as an AA frame followed by an AB frame. An AA
                            // reply must carry 0xAA and 0 in bytes 2 and 3, and it is retried up
                            // to 5 times before the block is skipped.
                            int errornum = 5;
                            for (int m = 0; m < currDotByteArrayList.size(); m++) {
                                ixvodorPrinterByteArrayHelper item = currDotByteArrayList.get(m);
                                byte[] byte_command = new byte[10];
                                byte_command[0] = 102;
                                byte_command[1] = 10;
                                byte_command[2] = (byte) 0xAA;
                                byte_command[3] = (byte) ((item.getLeft() / 8) & 0xff);
                                int int_size = item.getTop();
                                byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                if (int_size > 255) {
                                    byte_command[4] = bytes_size[1];
                                    byte_command[5] = bytes_size[0];
                                } else {
                                    byte_command[4] = bytes_size[0];
                                    byte_command[5] = (byte) 0;
                                }
                                int_size = item.getWidth() / 8;
                                if (item.getWidth() % 8 > 0)
                                    int_size = int_size + 1;
                                byte_command[6] = (byte) (int_size & 0xff);
                                int_size = item.getHeight();
                                bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                if (int_size > 255) {
                                    byte_command[7] = bytes_size[1];
                                    byte_command[8] = bytes_size[0];
                                } else {
                                    byte_command[7] = bytes_size[0];
                                    byte_command[8] = (byte) 0;
                                }
                                byte_command[9] = getCheckNum(byte_command);
                                byte[] temp_str = sendMessage(byte_command);
                                if (temp_str == null)
                                    return;
                                int value = temp_str.length > 2 ? temp_str[2] : (Byte) null;
                                // This test matches the background loop except for the expected
                                // code: 0xAA here, 0xAB there.
                                boolean resp_failed = value == (byte) 0xAA ? (temp_str.length > 3 ? temp_str[3] : (Byte) null) != 0x00 : true;
                                if (!resp_failed) {
                                    byte[] byte_arr = item.getByteArray();
                                    byte_command = new byte[4 + byte_arr.length];
                                    byte_command[0] = 102;
                                    byte_command[1] = (byte) 0xAB;
                                    /*表示整个点阵数据长度*/
                                    int_size = byte_arr.length + 4;
                                    bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                                    if (int_size > 255) {
                                        byte_command[2] = bytes_size[1];
                                        byte_command[3] = bytes_size[0];
                                    } else {
                                        byte_command[2] = bytes_size[0];
                                        byte_command[3] = (byte) 0;
                                    }
                                    int value_index = 4;
                                    for (int n = 0; n < byte_arr.length; n++) {
                                        byte_command[value_index] = byte_arr[n];
                                        value_index++;
                                    }
                                    temp_str = sendMessage(byte_command);
                                    if (temp_str == null)
                                        return;
                                    value = temp_str.length > 2 ? temp_str[2] : (Byte) null;
                                    resp_failed = value == (byte) 0xAB ? (temp_str.length > 3 ? temp_str[3] : (Byte) null) != 0x00 : true;
                                    //当未响应时，重发指令
                                    if (resp_failed) {
                                        // An AB failure steps m back, so the whole block is resent
                                        // starting from its AA frame, after a pause of 0 to 40 ms.
                                        // Setting errornum to 4 leaves four AA retries for that
                                        // resend.
                                        m--;
                                        try {
                                            Thread.sleep(new Random().nextInt(5) * 10);
                                        } catch (Exception ignored) {}
                                        errornum = 4;
                                    } else {
                                        errornum = 5;
                                    }
                                } else {
                                    if (errornum > 0) {
                                        m--;
                                        errornum--;
                                        try {
                                            Thread.sleep(new Random().nextInt(5) * 10);
                                        } catch (Exception ignored) {}
                                    } else {
                                        errornum = 5;
                                    }
                                }
                            }
                        }
                        //完成单个打印指令
                        int printnum = getPrintListCount();
                        // The 9-byte finish frame carries the total number of labels, the copy
                        // count and, in byte 7, a flag that is 1 only on the final label. For
                        // example, label 3 of 3 sends 1 and label 2 sends 0.
                        byte[] finish_str = new byte[9];
                        finish_str[0] = 102;
                        finish_str[1] = 9;
                        finish_str[2] = (byte) 0xAD;
                        /*待打印总数*/
                        byte[] bytes_count = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(printnum));
                        if (printnum > 255) {
                            finish_str[3] = bytes_count[1];
                            finish_str[4] = bytes_count[0];
                        } else {
                            finish_str[3] = bytes_count[0];
                            finish_str[4] = (byte) 0;
                        }
                        /*当前打印份数*/
                        bytes_count = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getPrintCounts()));
                        if (getPrintCounts() > 255) {
                            finish_str[5] = bytes_count[1];
                            finish_str[6] = bytes_count[0];
                        } else {
                            finish_str[5] = bytes_count[0];
                            finish_str[6] = (byte) 0;
                        }
                        finish_str[7] = getCurrPrintNum() == getPrintListCount() ? (byte) 0x01 : (byte) 0x00;
                        //获取校验值
                        byte check_byte = getCheckNum(finish_str);
                        finish_str[finish_str.length - 1] = check_byte;
                        // A null reply ends the job before the head is removed or the label
                        // recorded, so the log leaves this label out.
                        byte temp_str[] = sendMessage(finish_str);
                        if (temp_str == null)
                            return;
                        if (dotArrayThreadClass == null || dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0)
                            return;
                        // Removing the head and decrementing the counter keep the queue and
                        // printWaitCount in step. The recorded index is zero-based: label j + 1 is
                        // logged as j.
                        dotArrayThreadClass.getCurrDotByteArrayList().remove(0);
                        //点阵数=点阵数-1
                        dotArrayThreadClass.setPrintWaitCount(dotArrayThreadClass.getPrintWaitCount() - 1);
                        //打印完成后加入打印成功目录-用以记录打印日志
                        setListPrintNum(String.valueOf(getCurrPrintNum() - 1));
                    }
                    //打印结束后发送模板ID
                    doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId, getModelId());
                    //打印日志输出，清空打印机数据
                    doWriteLogs();
                    // At the normal end, the log is written before the clear for the same reason
                    // as in doStopOperatePrinter. The model id frame goes out first.
                    doClearPrinterParam();
                    System.out.println("打印操作完成！");
                } catch (Exception ex) {
                    System.out.println("发送打印操作指令异常，原因：" + ex.getMessage());
                    // The catch only posts OperateError. Resetting the state is left to
                    // doStopOperatePrinter, which the progress dialog's dismiss listener calls
                    // when the job came from doOperatePrinter(Context).
                    myhandler.sendEmptyMessage(OperateError);
                }
            }
        };
    }
    /**开启打印队列线程-XML方式*/
    private Runnable printXmlDataArrayRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The XML consumer follows the same connection wait, start wait and buffering
                    // as the dot path. It then checks the status bits before every label and sends
                    // one combined header and XML frame per label.
                    if (connection == null) {
                        System.out.println("尚未建立连接！");
                        return;
                    }
                    int waitTime = 0;
                    while (true) {
                        if (connection.isConnected())
                            break;
                        if (waitTime < 10) {
                            waitTime++;
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {}
                        } else {
                            myhandler.sendEmptyMessage(Check_Connect_Error);
                            return;
                        }
                    }
                    long currTime = new Date().getTime();
                    do {
                        if(xmlDataArrayThreadClass.isStartXmlDataArrayThread())
                            break;
                        try {
                            Thread.sleep(100);
                        } catch (Exception ignored) {}
                    } while (new Date().getTime() - currTime <= 1000);
                    //无打印内容时退出
                    if (getPrintListCount() == 0) {
                        myhandler.sendEmptyMessage(No_Printing_Content);
                        return;
                    }
                    //启动打印线程
                    setPrinting(true);
                    for (int j = 0; j < getPrintListCount(); j++) {
                        setCurrPrintNum(j + 1);
                        //取消打印操作
                        if (isStopPrintThread()) {
                            System.out.println("取消打印操作！");
                            return;
                        }
                        while (isPausePrintThread()) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception ignored) {}
                        }
                        while (xmlDataArrayThreadClass.getPrintWaitCount() == 0) {
                            try {
                                Thread.sleep(5);
                            } catch (Exception ignored) {}
                        }
                        //当余量小于五份时，等待缓冲
                        while ((getCurrPrintNum() - 1) % 5 == 0 && xmlDataArrayThreadClass.getPrintWaitCount() < 5) {
                            //设置提示Async进度条消息
                            ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待生成..." : "Waiting to generate...";
                            if (getPrintListCount() - getCurrPrintNum() < 5)
                                break;
                            try {
                                Thread.sleep(5);
                            } catch (Exception ignored) {}
                        }
                        //查询打印机状态
                        byte[] printer_status = new byte[]{0x06, 0x0A, 0x16, 0x0F, 0x00, 0x00, 0x00, 0x00, (byte) 0xA1};
                        // The query is a 9-byte frame whose command byte is 0xA1, and its reply
                        // must be at least 13 bytes long. A shorter or missing reply returns null,
                        // after sendMessage has posted Socket_Error, and the job ends.
                        printer_status = sendMessage(printer_status, 13);
                        if (printer_status == null)
                            return;
                        if (printer_status.length >= 11 && printer_status[8] == (byte) 0xA1) {
                            byte[] bytes_A = new byte[]{printer_status[9]};
                            //状态位为0表示异常
                            boolean isBusy = false;
                            int code = 0;
                            // Each character of the Bytes2Bin string for byte 9 stands for one
                            // condition, and a '0' marks that condition. The scan stops at the
                            // first '0' that yields an error code or busy. A '0' at position 1 is
                            // ignored.
                            String msg = ixvodorPrinterByteHelper.Bytes2Bin(bytes_A);
                            if (msg.indexOf("0") >= 0) {
                                for (int k = 0; k < msg.length(); k++) {
                                    if (msg.substring(k, k + 1).equals("1"))
                                        continue;
                                    // Positions 0 and 2 to 7 map to the cutter, cover, busy,
                                    // ribbon-detect, ribbon, label and lever errors. For example,
                                    // a string of "11101111" has its first '0' at position 3, so
                                    // the printer is busy.
                                    switch (k) {
                                        case 0:
                                            code = Cutter_Error;
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            code = Cover_Error;
                                            break;
                                        case 3:
                                            //打印机忙，稍后重发
                                            isBusy = true;
                                            break;
                                        case 4:
                                            code = Ribbon_Fake_Error;
                                            break;
                                        case 5:
                                            code = Ribbon_Lost_Error;
                                            break;
                                        case 6:
                                            code = Label_Lost_Error;
                                            break;
                                        default:
                                            code = Switch_Not_In_Place_Error;
                                            break;
                                    }
                                    if (code != 0 || isBusy)
                                        break;
                                }
                                if (code != 0) {
                                    myhandler.sendEmptyMessage(code);
                                    return;
                                }
                            }
                            if (isBusy) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception ignored) {}
                                /*发送未完成-重发*/
                                j--;
                                // On busy, the j-- with continue repeats the same label after 50
                                // ms, and there is no limit on the number of repeats.
                                continue;
                            }
                            bytes_A = new byte[]{printer_status[10]};
                            code = 0;
                            msg = ixvodorPrinterByteHelper.Bytes2Bin(bytes_A);
                            // Byte 10 is scanned the same way. Positions 0 to 3 are ignored, and
                            // positions 4 to 7 report motor, adapter, paper-thickness and
                            // head-overheating errors.
                            if (msg.indexOf("0") >= 0) {
                                for (int k = 0; k < msg.length(); k++) {
                                    if (msg.substring(k, k + 1).equals("1"))
                                        continue;
                                    switch (k) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            break;
                                        case 4:
                                            code = Motor_Overheating_Error;
                                            break;
                                        case 5:
                                            code = Adapter_Mismatch_Error;
                                            break;
                                        case 6:
                                            code = Paper_Thick_Error;
                                            break;
                                        default:
                                            code = Print_Head_Overheating_Error;
                                            break;
                                    }
                                    if (code != 0)
                                        break;
                                }
                                if (code != 0) {
                                    myhandler.sendEmptyMessage(code);
                                    return;
                                }
                            }
                        }
                        ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                        //有待发送的XML数据,才发送打印数据
                        if (xmlDataArrayThreadClass == null)
                            return;
                        // RFID printers go ahead if either queue has an entry, other printers only
                        // if the XML queue has one. When nothing is queued the job ends quietly.
                        // An XML entry may be null, for a label that was skipped, and it still
                        // counts toward the queue size.
                        boolean isImplementRFID = isRFIDPrinter()?(xmlDataArrayThreadClass.getRfidStringList().size()!=0||xmlDataArrayThreadClass.getXmlDataArrayList().size()!=0):(xmlDataArrayThreadClass.getXmlDataArrayList().size()!=0);
                        if (!isImplementRFID)
                            return;
                        byte[] temp_xmldatas = xmlDataArrayThreadClass.getXmlDataArrayList().size()>0?xmlDataArrayThreadClass.getXmlDataArrayList().get(0):null;
                        // A null XML entry is sent as the header alone, with a declared length of
                        // 0.
                        int xmldatas_size = temp_xmldatas != null ? temp_xmldatas.length : 0;
                        String temp_rfidstring = "";
                        if(xmlDataArrayThreadClass.getRfidStringList().size()>0)
                            temp_rfidstring = xmlDataArrayThreadClass.getRfidStringList().get(0);
                        byte[] rfid_byte = null;
                        byte[] command_do_print_success = null;
                        // The RFID string goes out as hex via toHexString. When the string has an
                        // odd number of characters, "00" is appended, and the text is then cut to
                        // 256 hex digits, which is 128 bytes. The block is 0x01, a one-byte length
                        // and the data.
                        if(!temp_rfidstring.isEmpty()){
                            String rfid_string_temp = ixvodorPrinterByteHelper.toHexString(temp_rfidstring);
                            if (temp_rfidstring.length() % 2 > 0) {
                                rfid_string_temp = rfid_string_temp + "00";
                            }
                            if(rfid_string_temp.length()>256){
                                rfid_string_temp = rfid_string_temp.substring(0,256);
                            }
                            byte[] currbytes = ixvodorPrinterByteHelper.HexString2Bytes(rfid_string_temp);
                            byte[] sizebytes_temp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currbytes.length));
                            rfid_byte = new byte[2+currbytes.length];
                            rfid_byte[0] = 0x01;
                            rfid_byte[1] = sizebytes_temp[0];
                            for(int k = 0;k<currbytes.length;k++){
                                rfid_byte[k+2] = currbytes[k];
                            }
                            // The header has a fixed size of 25 bytes, and the RFID block, when
                            // present, is appended directly after it.
                            command_do_print_success = new byte[25+rfid_byte.length];
                        }else{
                            command_do_print_success = new byte[25];
                        }
                        command_do_print_success[0] = 0x06;
                        command_do_print_success[1] = 0x0A;
                        command_do_print_success[2] = 0x16;
                        command_do_print_success[3] = 0x0F;
                        // The XML length goes into bytes 4 to 7, high byte first and zero-padded
                        // on the left. For example, 1234 gives "4d2", padded to "04d2", so the
                        // bytes are 00 00 04 D2.
                        String hex_string = Integer.toHexString(xmldatas_size);
                        int temp_count = hex_string.length() == 1 ? 1 : (hex_string.length() % 2 == 1 ? 1 : 0);
                        if (temp_count == 1)
                            hex_string = "0" + hex_string;
                        byte[] bytes_string = ixvodorPrinterByteHelper.HexString2Bytes(hex_string);
                        /*补足16进制字符串的长度-高位补0-补足4位*/
                        for (int m = 0; m < 4 - bytes_string.length; m++) {
                            command_do_print_success[m + 4] = (byte) 0x00;
                        }
                        /*将源16进制进行补位数填充*/
                        for (int m = 0; m < bytes_string.length; m++) {
                            command_do_print_success[m + 4 + 4 - bytes_string.length] = bytes_string[m];
                        }
                        // Byte 8 is 0xAB, byte 9 is the darkness, and bytes 10 and 11 are the
                        // copies. Unlike the dot frames, the two-byte fields in this header are
                        // written high byte first, so 1 copy gives 00 01.
                        command_do_print_success[8] = (byte) 0xAB;
                        command_do_print_success[9] = (byte) (getDarkness() & 0xff);
                        int int_size = getPrintCounts();
                        byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                        if (int_size > 255) {
                            command_do_print_success[10] = bytes_size[0];
                            command_do_print_success[11] = bytes_size[1];
                        } else {
                            command_do_print_success[10] = (byte) 0;
                            command_do_print_success[11] = bytes_size[0];
                        }
                        // A non-negative gap sets flag 1 and sends the dot count, so 3 becomes 24.
                        // With no gap the flag is 0 and 16 is sent.
                        if (getDdfGap() >= 0) {
                            //开启框口隙列
                            command_do_print_success[12] = (byte) 0x01;
                            int_size = getDdfGap();
                        } else {
                            //关闭框口隙列-间隙纸
                            command_do_print_success[12] = (byte) 0x00;
                            int_size = 16;
                        }
                        //隙列-按框口隙列点数
                        bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                        if (int_size > 255) {
                            command_do_print_success[13] = bytes_size[0];
                            command_do_print_success[14] = bytes_size[1];
                        } else {
                            command_do_print_success[13] = (byte) 0;
                            command_do_print_success[14] = bytes_size[0];
                        }
                        int int_bit = getLabelCutType();
                        // With cut type 3 and 4 labels, labels 1 to 3 send 1 and label 4 sends 3.
                        if (int_bit == 3 && getPrintListCount() != getCurrPrintNum()) {
                            int_bit = 1;
                        }
                        command_do_print_success[15] = (byte) (int_bit & 0xff);
                        command_do_print_success[16] = (byte) 0;
                        /*最大标签尺寸*/
                        int_size = getPrintDirect() == 0 || getPrintDirect() == 2 ? getLabelHeight() : getLabelWidth();
                        // Bytes 17 and 18 hold the feed length, height for directions 0 and 2 and
                        // width for 1 and 3. Bytes 19 and 20 hold the total label count.
                        bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(int_size));
                        if (int_size > 255) {
                            command_do_print_success[17] = bytes_size[0];
                            command_do_print_success[18] = bytes_size[1];
                        } else {
                            command_do_print_success[17] = (byte) 0;
                            command_do_print_success[18] = bytes_size[0];
                        }
                        /*待打印总数*/
                        bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getPrintListCount()));
                        if (getPrintListCount() > 255) {
                            command_do_print_success[19] = bytes_size[0];
                            command_do_print_success[20] = bytes_size[1];
                        } else {
                            command_do_print_success[19] = (byte) 0;
                            command_do_print_success[20] = bytes_size[0];
                        }
                        /*rfid标志位-是否有RFID*/
                        if(rfid_byte!=null){
                            // Byte 21 holds the length of the RFID block, which includes its 2
                            // leading bytes, and bytes 22 to 24 are zero.
                            bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(rfid_byte.length));
                            command_do_print_success[21] = bytes_size[0];
                            command_do_print_success[22] = (byte) 0;
                            command_do_print_success[23] = (byte) 0;
                            command_do_print_success[24] = (byte) 0;
                            for(int k = 0;k<rfid_byte.length;k++){
                                command_do_print_success[25+k]=rfid_byte[k];
                            }
                        }else{
                            command_do_print_success[21] = (byte) 0;
                            command_do_print_success[22] = (byte) 0;
                            command_do_print_success[23] = (byte) 0;
                            command_do_print_success[24] = (byte) 0;
                        }
                        /*组合XML数据段*/
                        if(temp_xmldatas != null){
                            // The header and the XML are merged into a single frame, so the
                            // printer receives both in one send. A reply of at least 10 bytes is
                            // required.
                            temp_xmldatas = ixvodorPrinterByteHelper.byteArrayMerger(command_do_print_success,temp_xmldatas);
                        }else{
                            temp_xmldatas = command_do_print_success;
                        }
                        /*发送打印数据，返回AB 01表示成功，否则重发*/
                        int headRetryNum = 5;
                        // Success is 0xAB in byte 8 with 0x01 in byte 9. Failures are retried up
                        // to 5 times with pauses of 0 to 40 ms. After the fifth failure the loop
                        // exits, and the label is still dequeued and recorded below.
                        while (headRetryNum>0){
                            byte[] temp_all_bytes = sendMessage(temp_xmldatas, 10);
                            if (temp_all_bytes == null)
                                return;
                            int value = temp_all_bytes.length > 8 ? temp_all_bytes[8] : (Byte) null;
                            boolean isPrintFailed = value == (byte) 0xAB ? (temp_all_bytes.length > 9 ? temp_all_bytes[9] : (Byte) null) != 0x01 : true;
                            if (isPrintFailed) {
                                headRetryNum--;
                                try {
                                    Thread.sleep(new Random().nextInt(5) * 10);
                                } catch (Exception ignored) {}
                            }else{
                                break;
                            }
                        }
                        // The heads of the XML queue and the RFID queue are removed together,
                        // which keeps the two lists aligned with the labels.
                        if (xmlDataArrayThreadClass == null)
                            return;
                        //移除已发送的xml打印数据
                        if (!(xmlDataArrayThreadClass.getXmlDataArrayList() == null || xmlDataArrayThreadClass.getXmlDataArrayList().size() <= 0))
                            xmlDataArrayThreadClass.getXmlDataArrayList().remove(0);
                        if (!(xmlDataArrayThreadClass.getRfidStringList() == null || xmlDataArrayThreadClass.getRfidStringList().size() <= 0))
                            xmlDataArrayThreadClass.getRfidStringList().remove(0);
                        //待打印数=待打印数-1
                        xmlDataArrayThreadClass.setPrintWaitCount(xmlDataArrayThreadClass.getPrintWaitCount() - 1);
                        //打印完成后加入打印成功目录-用以记录打印日志
                        setListPrintNum(String.valueOf(getCurrPrintNum() - 1));
                    }
                    //打印日志输出，清空打印机数据
                    doWriteLogs();
                    doClearPrinterParam();
                    System.out.println("打印操作完成！");
                } catch (Exception ex) {
                    System.out.println("发送打印操作指令异常，原因：" + ex.getMessage());
                    myhandler.sendEmptyMessage(OperateError);
                }
            }
        };
    }

    /**XML数据打印线程*/
    class MyXmlDataArrayThread {
        /**XML数据待打印数量*/
        private int printWaitCount = 0;
        /**XML数据转换线程*/
        private Thread xmlDataArrayThread = null;
        /**标签参数列表线程*/
        private Thread labelParamThread = null;
        /**线程启动标识*/
        private boolean startXmlDataArrayThread = false;
        /**XML数据队列*/
        private List<byte[]> xmlDataArrayList = null;
        /**Rfid数据队列*/
        private List<String> rfidStringList = null;
        //构造函数
        public MyXmlDataArrayThread() {
        }
        /*getter方法-XML数据待打印数量*/
        public synchronized int getPrintWaitCount() {
            // Counts the labels whose XML was queued, null for those skipped for having no content.
            return printWaitCount;
        }
        /*setter方法-XML数据待打印数量*/
        public synchronized void setPrintWaitCount(int printWaitCount) {
            // The setter is used by the consumer to decrement the count and by doClearPrinterParam
            // to zero it. The producer increments it once for each label it handles.
            this.printWaitCount = printWaitCount;
        }
        /*getter方法-XML数据转换线程*/
        public Thread getXmlDataArrayThread() {
            return xmlDataArrayThread;
        }
        /*getter方法-标签参数列表线程*/
        public Thread getLabelParamThread() {
            return labelParamThread;
        }
        /*getter方法-线程启动标识*/
        public boolean isStartXmlDataArrayThread() {
            return startXmlDataArrayThread;
        }
        /*getter方法-XML数据队列列表*/
        public List<byte[]> getXmlDataArrayList() {
            // The XML and RFID queues are read from index 0 by the print runnable, one entry per
            // sent label, while the generation thread appends: both are synchronized lists.
            if (xmlDataArrayList == null)
                xmlDataArrayList = Collections.synchronizedList(new ArrayList<>());
            return xmlDataArrayList;
        }
        /*setter方法-XML数据队列列表*/
        public void setXmlDataArrayList(List<byte[]> xmlDataArrayList) {
            this.xmlDataArrayList = xmlDataArrayList;
        }
        /**添加XML数据队列中XML数据*/
        public void addXmlDataArray(byte[] bytes) {
            // Once a stop is requested nothing more is queued, just as in addCurrDotByteArray.
            if (isStopPrintThread())
                return;
            getXmlDataArrayList().add(bytes);
        }
        /*getter方法-Rfid*/
        public List<String> getRfidStringList() {
            if (rfidStringList == null)
                rfidStringList = Collections.synchronizedList(new ArrayList<>());
            return rfidStringList;
        }
        /*setter方法-Rfid*/
        public void setRfidStringList(List<String> rfidStringList) {
            this.rfidStringList = rfidStringList;
        }
        /**添加Rfid数据队列中Rfid数据*/
        public void addRfidString(String str) {
            if (isStopPrintThread())
                return;
            getRfidStringList().add(str);
        }
        /**开始XML数据转换线程*/
        public void XmlDataArrayThreadStart() {
            //获取创建好的标签参数列表
            if(isetLabelParamListThread!=null){
                // This starts the same callback-built label-parameter thread as the dot path,
                // followed by the XML producer.
                labelParamThread = isetLabelParamListThread.setLabelParamListThread(getLabelParamList());
                labelParamThread.start();
                xmlDataArrayThread = XmlDataArrayThread();
                xmlDataArrayThread.start();
            }else{
                System.out.println("未设置标签参数列表回调对象！");
            }
        }
        /**停止XML数据转换线程*/
        public void StopXmlDataArrayThread() {
            if (xmlDataArrayThread != null) {
                xmlDataArrayThread.interrupt();
            }
            xmlDataArrayThread = null;
            if(labelParamThread!=null)
                labelParamThread.interrupt();
            labelParamThread = null;
        }
        /**私有方法-XML数据转换线程*/
        private Thread XmlDataArrayThread() {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    //未设置打印数时，等待标签参数列表生成完毕
                    if (getPrintListCount() <= 0) {
                        // The XML producer checks the conversion stop and pause flags, so
                        // doStopOperatePrinter and doPauseOperatePrinter control this path as
                        // well. The wait and count logic matches the dot producer.
                        while (labelParamThread != null && labelParamThread.isAlive()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {}
                        }
                        //设置待打印数
                        setPrintListCount(getLabelParamList().size());
                    }
                    //无待打印标签时退出
                    if (getPrintListCount() <= 0) {
                        startXmlDataArrayThread = false;
                        System.out.println("待打印标签数为0！");
                        return;
                    }
                    startXmlDataArrayThread = true;
                    //设置提示Async进度条消息
                    ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
                    for (int i = 0; i < getPrintListCount(); i++) {
                        try {
                            //按取消换算线程操作
                            if (isStopDotArrayThread()) {
                                System.out.println("取消Xml内容换算！");
                                return;
                            }
                            //按暂停换算线程操作
                            while (isPauseDotArrayThread() && !isStopDotArrayThread()) {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception ignored) {}
                            }
                            //若标签列表的数量不足，则进入等待状态
                            while (getLabelParamList().size() <= i && !isStopDotArrayThread()) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignored) {}
                            }
                            if (isStopDotArrayThread()) {
                                System.out.println("取消Xml内容换算！");
                                return;
                            }
                            // Each call handles label i, and a missing label is waited for above
                            // rather than skipped.
                            PrivateXmlDataArrayThread(i);
                        } catch (Exception ex) {
                            System.out.println("启动线程失败，原因：" + ex.getMessage());
                        }
                    }
                }
            });
        }
        /**私有方法-XML数据转换线程*/
        private void PrivateXmlDataArrayThread(int i) {
            try {
                if (getLabelParamList().size() <= i) {
                    System.out.println("待生成标签数不足！");
                    return;
                }
                ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(i);
                // Non-RFID printers skip labels with no blocks. RFID printers skip only labels
                // with neither blocks nor an RFID string. A skipped label still takes its place in
                // the queues and the count, with null XML, so the print loop stays in step.
                boolean isImplementRFID = isRFIDPrinter()?(!labelParam.getRfidString().isEmpty()||labelParam.getBlockParamList().size()!=0):labelParam.getBlockParamList().size()!=0;
                //将生成好的XML数据加入xml数据队列
                addXmlDataArray(isImplementRFID ? getXmlDataArray(labelParam) : null);
                // A null from getXmlDataArray is still queued, and the print runnable then sends
                // the header alone with length 0. RFID printers queue one RFID string per label,
                // empty when the label has none, so both queues keep the same order.
                if (isRFIDPrinter())
                    addRfidString(labelParam.getRfidString());
                //将等待打印的次数+1
                setPrintWaitCount(getPrintWaitCount() + 1);
            } catch (Exception ex) {
                // When an exception is caught here, nothing is queued for the label and
                // printWaitCount is not incremented.
                System.out.println("生成打印XML内容队列异常，原因：" + ex.getMessage());
            }
        }
        /*生成标签的XML内容*/
        private byte[] getXmlDataArray(ixvodorPrinterLabelParamHelper labelParam) {
            // The output is a <label> element holding an <info> part with width, height and gap,
            // and a <data> part with one <content> element per background, text block or image
            // block. It is returned as UTF-8 bytes, or null if any step throws.
            String lineEnd = System.getProperty("line.separator");
            //生成一个xml结构
            StringWriter sw = new StringWriter();
            try {
                XmlSerializer xmlSerializer = Xml.newSerializer();
                xmlSerializer.setOutput(sw);
                xmlSerializer.startDocument("UTF-8", null);
                xmlSerializer.text(lineEnd);
                xmlSerializer.startTag(null, "label");
                {
                    xmlSerializer.text(lineEnd);
                    xmlSerializer.startTag(null, "info");
                    {
                        xmlSerializer.text(lineEnd);
                        //添加标签尺寸参数，按打印方向交换宽高
                        int size_width = getLabelWidth(), size_height = getLabelHeight();
                        // Directions 1 and 3 swap the width and height, so a 400 × 240 label is
                        // described as 240 × 400. The gap is written in dots, or as -1 when no gap
                        // is set.
                        if (getPrintDirect() == 1 || getPrintDirect() == 3) {
                            size_width = getLabelHeight();
                            size_height = getLabelWidth();
                        }
                        xmlSerializer.startTag(null, "width");
                        xmlSerializer.text(String.valueOf(size_width));
                        xmlSerializer.endTag(null, "width");
                        xmlSerializer.text(lineEnd);
                        xmlSerializer.startTag(null, "height");
                        xmlSerializer.text(String.valueOf(size_height));
                        xmlSerializer.endTag(null, "height");
                        xmlSerializer.text(lineEnd);
                        xmlSerializer.startTag(null, "gap");
                        xmlSerializer.text(String.valueOf(getDdfGap()));
                        xmlSerializer.endTag(null, "gap");
                        xmlSerializer.text(lineEnd);
                    }
                    xmlSerializer.endTag(null, "info");
                    xmlSerializer.text(lineEnd);
                    xmlSerializer.startTag(null, "data");
                    {
                        xmlSerializer.text(lineEnd);
                        if (hasBackground) {
                            // The wait for the background bitmap has no time limit, because
                            // setBackgroundArray builds that bitmap on its own thread.
                            while (backgroundBitmap == null) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignored) {}
                            }
                            int temp_W = backgroundBitmap.getWidth();
                            int temp_H = backgroundBitmap.getHeight();
                            Matrix matrix_temp = new Matrix();
                            matrix_temp.setRotate(getPrintDirect() * 90, temp_W / 2, temp_H / 2);//按打印方向旋转
                            // Rotating through createBitmap with a matrix returns the rotated
                            // bounds, so at 90 or 270 degrees the reported w and h are the
                            // background's height and width. The rotated copy is placed at 0,0
                            // with type 6.
                            Bitmap tempMap = Bitmap.createBitmap(backgroundBitmap, 0, 0, temp_W, temp_H, matrix_temp, true);

                            xmlSerializer.startTag(null, "content");
                            {
                                xmlSerializer.text(lineEnd);
                                xmlSerializer.startTag(null, "type");
                                xmlSerializer.text("6");
                                xmlSerializer.endTag(null, "type");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.startTag(null, "x");
                                xmlSerializer.text("0");
                                xmlSerializer.endTag(null, "x");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.startTag(null, "y");
                                xmlSerializer.text("0");
                                xmlSerializer.endTag(null, "y");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.startTag(null, "w");
                                xmlSerializer.text(String.valueOf(tempMap.getWidth()));
                                xmlSerializer.endTag(null, "w");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.startTag(null, "h");
                                xmlSerializer.text(String.valueOf(tempMap.getHeight()));
                                xmlSerializer.endTag(null, "h");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.startTag(null, "msg");
                                xmlSerializer.text(ixvodorPrinterBitmapHelper.Bitmap2Base64String(tempMap));
                                xmlSerializer.endTag(null, "msg");
                                xmlSerializer.text(lineEnd);
                            }
                            xmlSerializer.endTag(null, "content");
                            xmlSerializer.text(lineEnd);

                            if (tempMap != null) {
                                tempMap.recycle();
                                tempMap = null;
                            }
                        }
                        for (int i = 0; i < labelParam.getBlockParamList().size(); i++) {
                            ixvodorPrinterBlockParamHelper block = labelParam.getBlockParamList().get(i);
                            //获取Paint属性
                            Paint paint = block.getPaint();
                            float size_rotate = block.getRotation() % 360;
                            // Block sizes and positions are divided by the label's scale multiple.
                            // For a text block the width is then widened to its longest measured
                            // line: a block 200 wide at scale 2 becomes 100, and a line measuring
                            // 130 raises that to 130.
                            float size_width = block.getWidth() / labelParam.getScaleMultiple();
                            float size_height = block.getHeight() / labelParam.getScaleMultiple();
                            float left = block.getLeft() / labelParam.getScaleMultiple();
                            float top = block.getTop() / labelParam.getScaleMultiple();
                            if (block.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
                                String[] allStrs = block.getBlockTextParamList();
                                //无文本内容时跳过该区块
                                if (allStrs == null || allStrs.length <= 0)
                                    continue;
                                for (String item : allStrs) {
                                    //重新计算矩形宽度
                                    float width = item == null ? 0 : paint.measureText(item);
                                    if (width > size_width)
                                        size_width = width;
                                }
                            }
                            // MathFloat rounds half up to a whole number and 5 is added as a
                            // margin, so 99.5 becomes 100 and then 105. Left and top are rounded
                            // but get no margin.
                            int tempWidth = Integer.parseInt(MathFloat(size_width, 0).toString()) + 5;
                            int tempHeight = Integer.parseInt(MathFloat(size_height, 0).toString()) + 5;
                            int tempLeft = Integer.parseInt(MathFloat(left, 0).toString());
                            int tempTop = Integer.parseInt(MathFloat(top, 0).toString());
                            //当为旋转90或者270时，宽高反向进行计算
                            int[] tempPoint = new int[]{tempLeft, tempTop};
                            // These points map (left, top) for each direction. Direction 1 gives
                            // (labelHeight − (top + h), left), direction 2 gives (labelWidth −
                            // (left + w), labelHeight − (top + h)), and direction 3 gives (top,
                            // labelWidth − (left + w)). Here w and h are swapped when the block's
                            // own rotation is exactly 90 or 270.
                            int[] tempPoint2 = new int[]{tempTop, getLabelWidth() - (tempLeft + (size_rotate == 90 || size_rotate == 270 ? tempHeight : tempWidth))};
                            int[] tempPoint3 = new int[]{getLabelWidth() - (tempLeft + (size_rotate == 90 || size_rotate == 270 ? tempHeight : tempWidth)), getLabelHeight() - (tempTop + (size_rotate == 90 || size_rotate == 270 ? tempWidth : tempHeight))};
                            int[] tempPoint4 = new int[]{getLabelHeight() - (tempTop + (size_rotate == 90 || size_rotate == 270 ? tempWidth : tempHeight)), tempLeft};
                            //判断打印方向是否为0，0时不变，否则更改坐标
                            switch (getPrintDirect()) {
                                // For example, direction 2 on a 400 × 240 label with a block at
                                // left 10, top 20, 105 wide, 35 high and not rotated gives (400 −
                                // 115, 240 − 55), which is (285, 185). Direction 0 keeps the
                                // original point.
                                case 1:
                                    tempPoint = tempPoint4;
                                    break;
                                case 2:
                                    tempPoint = tempPoint3;
                                    break;
                                case 3:
                                    tempPoint = tempPoint2;
                                    break;
                            }
                            if (block.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {

                                /*生成XML标签内文本内容*/
                                int tempRotate = (int) ((size_rotate + getPrintDirect() * 90) % 360) / 90;
                                // Rotation is written in quarter turns, (block rotation +
                                // direction × 90) mod 360 / 90 truncated, e.g. 90 with direction 1
                                // gives 2 and 180 with direction 3 gives 1.
                                float temp_x = tempPoint[0], temp_y = tempPoint[1];

                                xmlSerializer.startTag(null, "content");
                                {/*内容细节*/
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "type");
                                    xmlSerializer.text("1");
                                    xmlSerializer.endTag(null, "type");
                                    xmlSerializer.text(lineEnd);

                                    //确保位置top、left不能是负数
                                    xmlSerializer.startTag(null, "x");
                                    // Negative coordinates are clamped to 0. Because the values
                                    // are floats, they are written as "285.0" or "0.0".
                                    xmlSerializer.text(String.valueOf(temp_x < 0 ? 0 : temp_x));
                                    xmlSerializer.endTag(null, "x");
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "y");
                                    xmlSerializer.text(String.valueOf(temp_y < 0 ? 0 : temp_y));
                                    xmlSerializer.endTag(null, "y");
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "w");
                                    xmlSerializer.text(String.valueOf(tempWidth));
                                    xmlSerializer.endTag(null, "w");
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "h");
                                    xmlSerializer.text(String.valueOf(tempHeight));
                                    xmlSerializer.endTag(null, "h");
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "center");
                                    {/*文本对齐方式*/
                                        // LEFT is written as 1, CENTER as 2 and RIGHT as 3, and
                                        // any other alignment also as 1.
                                        switch (block.getPaintTextAlign()) {
                                            case LEFT:
                                                xmlSerializer.text("1");
                                                break;
                                            case CENTER:
                                                xmlSerializer.text("2");
                                                break;
                                            case RIGHT:
                                                xmlSerializer.text("3");
                                                break;
                                            default:
                                                xmlSerializer.text("1");
                                                break;
                                        }
                                    }
                                    xmlSerializer.endTag(null, "center");
                                    xmlSerializer.text(lineEnd);

                                    //读取字体名称，读取失败时按字体路径判断
                                    String temp_fontname = "3";
                                    String fontpath = block.getPaintFontPath();
                                    // The name read from the font file is preferred. If it cannot
                                    // be read, keywords in the path choose codes 1 to 4, with 3 as
                                    // the fallback.
                                    ixvodorPrinterTTFAttributesParser parser = new ixvodorPrinterTTFAttributesParser();
                                    parser.parse(fontpath);
                                    String fontname = parser.getFontName();
                                    if (fontname == null || fontname.isEmpty()) {
                                        if (fontpath.indexOf("songti") >= 0)
                                            temp_fontname = "1";
                                        else if (fontpath.indexOf("fzxh") >= 0)
                                            temp_fontname = "2";
                                        else if (fontpath.indexOf("heiti") >= 0)
                                            temp_fontname = "3";
                                        else if (fontpath.indexOf("huakangshaonv") >= 0)
                                            temp_fontname = "4";
                                        else {
                                            temp_fontname = "3";
                                        }
                                    } else {
                                        temp_fontname = fontname;
                                    }
                                    xmlSerializer.startTag(null, "fontName");
                                    xmlSerializer.text(temp_fontname);
                                    xmlSerializer.endTag(null, "fontName");
                                    xmlSerializer.text(lineEnd);

                                    //控制字体风格：0-常规 1-粗体 2-斜体 3-粗斜体
                                    xmlSerializer.startTag(null, "style");
                                    // The style combines two flags: bold alone gives 1, italic
                                    // alone 2, both 3 and neither 0.
                                    xmlSerializer.text(block.getPaintTextBold() && !block.getPaintTextItalic() ?
                                            "1" :
                                            (!block.getPaintTextBold() && block.getPaintTextItalic() ?
                                                    "2" :
                                                    (block.getPaintTextBold() && block.getPaintTextItalic() ?
                                                            "3" :
                                                            "0")));
                                    xmlSerializer.endTag(null, "style");
                                    xmlSerializer.text(lineEnd);

                                    //字号
                                    xmlSerializer.startTag(null, "size");
                                    // The size is the Paint's text size, written without dividing
                                    // by the scale multiple.
                                    xmlSerializer.text(String.valueOf(paint.getTextSize()));
                                    xmlSerializer.endTag(null, "size");
                                    xmlSerializer.text(lineEnd);

                                    xmlSerializer.startTag(null, "rotation");
                                    xmlSerializer.text(String.valueOf(tempRotate));
                                    xmlSerializer.endTag(null, "rotation");
                                    xmlSerializer.text(lineEnd);
                                }

                                // Null and empty lines are dropped and the rest are joined with
                                // CRLF, so ["A", "", "B"] becomes "A\r\nB".
                                String content = "";
                                String[] allStrs = block.getBlockTextParamList();
                                for (String item : allStrs) {
                                    if (item == null || item.isEmpty())
                                        continue;
                                    if (!content.isEmpty())
                                        content += "\r\n";
                                    content += item;
                                }
                                xmlSerializer.startTag(null, "msg");
                                xmlSerializer.text(content);
                                xmlSerializer.endTag(null, "msg");
                                xmlSerializer.text(lineEnd);

                                xmlSerializer.endTag(null, "content");
                                xmlSerializer.text(lineEnd);
                            }
                            Bitmap bitmap = null;
                            if (block.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae) {
                                /*生成XML标签内图片内容*/
                                Bitmap temp_bitmap = block.getBitmap();
                                if (temp_bitmap != null) {
                                    //根据尺寸将bitmap进行重写
                                    bitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
                                    // The image is redrawn on a tempWidth × tempHeight canvas,
                                    // scaled by its width and height scales divided by the scale
                                    // multiple and centred. For example, a 200-pixel-wide bitmap
                                    // at scale 2 in a 105-wide box shifts by (105 − 100) / 2 =
                                    // 2.5.
                                    Canvas mCanvas = new Canvas(bitmap);//将bitmap绑定到canvas;
                                    Paint mBitPaint = new Paint();
                                    mBitPaint.setStrokeWidth(1f);
                                    mBitPaint.setAntiAlias(true);
                                    mBitPaint.setStyle(Paint.Style.FILL);
                                    try {
                                        //重新生成图片
                                        float widthScale = block.getWidthScale();
                                        float heightScale = block.getHeightScale();
                                        // 生成矩阵对象
                                        Matrix matrix = new Matrix();
                                        // 按比例缩放
                                        matrix.postScale(widthScale / labelParam.getScaleMultiple(), heightScale / labelParam.getScaleMultiple());
                                        float transformX = (tempWidth - temp_bitmap.getWidth() / labelParam.getScaleMultiple()) / 2;
                                        float transformY = (tempHeight - temp_bitmap.getHeight() / labelParam.getScaleMultiple()) / 2;
                                        matrix.postTranslate(transformX, transformY);  // 位置调整
                                        // 绘制缩放后的位图
                                        mCanvas.drawBitmap(temp_bitmap, matrix, mBitPaint);
                                        matrix.postTranslate(-transformX, -transformY);  // 位置调整

                                    } catch (Exception e) {
                                        System.out.println("重写图像至图片异常，原因：" + e.toString());
                                        //重写失败时不输出该图片
                                        bitmap = null;
                                    } finally {
                                        // The bitmap returned by block.getBitmap() is recycled in
                                        // every case, whether or not the redraw succeeded.
                                        if (temp_bitmap != null) temp_bitmap.recycle();
                                    }

                                    if (bitmap != null) {
                                        Matrix matrix_temp = new Matrix();
                                        // The image is rotated by the block's rotation plus
                                        // direction × 90 about its centre. Its position comes from
                                        // the same direction-mapped point as the text, and its w
                                        // and h come from the rotated result.
                                        matrix_temp.setRotate(size_rotate + getPrintDirect() * 90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);//按打印方向和区块角度旋转
                                        Bitmap tempMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix_temp, true);

                                        xmlSerializer.startTag(null, "content");
                                        {
                                            xmlSerializer.text(lineEnd);
                                            xmlSerializer.startTag(null, "type");
                                            xmlSerializer.text("6");
                                            xmlSerializer.endTag(null, "type");
                                            xmlSerializer.text(lineEnd);

                                            //确保位置top、left不能是负数
                                            xmlSerializer.startTag(null, "x");
                                            xmlSerializer.text(String.valueOf(tempPoint[0] < 0 ? 0 : tempPoint[0]));
                                            xmlSerializer.endTag(null, "x");
                                            xmlSerializer.text(lineEnd);
                                            xmlSerializer.startTag(null, "y");
                                            xmlSerializer.text(String.valueOf(tempPoint[1] < 0 ? 0 : tempPoint[1]));
                                            xmlSerializer.endTag(null, "y");
                                            xmlSerializer.text(lineEnd);

                                            xmlSerializer.startTag(null, "w");
                                            xmlSerializer.text(String.valueOf(tempMap.getWidth()));
                                            xmlSerializer.endTag(null, "w");
                                            xmlSerializer.text(lineEnd);

                                            xmlSerializer.startTag(null, "h");
                                            xmlSerializer.text(String.valueOf(tempMap.getHeight()));
                                            xmlSerializer.endTag(null, "h");
                                            xmlSerializer.text(lineEnd);

                                            xmlSerializer.startTag(null, "msg");
                                            xmlSerializer.text(ixvodorPrinterBitmapHelper.Bitmap2Base64String(tempMap));
                                            xmlSerializer.endTag(null, "msg");
                                            xmlSerializer.text(lineEnd);
                                        }
                                        xmlSerializer.endTag(null, "content");
                                        xmlSerializer.text(lineEnd);

                                        if (tempMap != null) {
                                            tempMap.recycle();
                                            tempMap = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    xmlSerializer.endTag(null, "data");
                    xmlSerializer.text(lineEnd);
                }
                xmlSerializer.endTag(null, "label");
                xmlSerializer.endDocument();
                xmlSerializer.flush();
                return sw.toString().getBytes("UTF-8");
            } catch (Exception e) {
                System.out.println("生成标签Xml内容异常，原因：" + e.getMessage());
            }
            return null;
        }
        /*根据指定小数位数格式化（四舍五入）*/
        private BigDecimal MathFloat(float num, int count) {
            // Building the BigDecimal from the float's string form rounds the printed decimal, not
            // the binary value, so 2.5f becomes 3 with HALF_UP.
            BigDecimal bigDecimal = new BigDecimal(num + "");
            return bigDecimal.setScale(count, BigDecimal.ROUND_HALF_UP);
        }
    }
    /**打印消息处理*/
    class  MyHandler extends Handler {
        private WeakReference<Context> context;
        /**
         * The handler is created on the main looper from the constructor's context and keeps its
         * own weak reference to that context, which it uses for the toast. Worker threads only
         * post ids, and all text is chosen and shown on the main thread.
         */
        public MyHandler(Context context,Looper looper) {
            super(looper);
            this.context = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Message_Empty:
                    messageText = isChinese() ? "请输入您要打印的内容！" : "Please enter the content you want to print!";
                    break;
                case Connect_Error:
                    messageText = isChinese() ? "打印机已断开！" : "Printer is disconnected!";
                    break;
                case OperateError:
                    messageText = isChinese() ? "发送控制指令至打印机失败！" : "Failed to send control commands to the printer!";
                    break;
                case Address_Error:
                    messageText = isChinese() ? "系统检测到尚未与打印机连接，现在进入系统设置？" : "The system detects the printer has not been connected, and now enter the system settings?";
                    break;
                case Socket_Error:
                    messageText = isChinese() ? "通信错误，请重试！" : "Communication error, please try again!";
                    break;
                case Check_Connect_Error:
                    messageText = isChinese() ? "请检查当前打印连接模式！" : "Please check the current print mode of connection!";
                    break;
                case Switch_Not_In_Place_Error:
                    messageText = isChinese() ? "请合上锁紧杆！" : "Please Close the lock lever!";
                    break;
                case EEPRom_Failed_Error:
                    messageText = isChinese() ? "数据存储器失效，请重试！" : "Data memory lapse, please try again!";
                    break;
                case Ribbon_Lost_Error:
                    messageText = isChinese() ? "没有插入碳带，请插入碳带后重试！" : "No insert with carbon, with carbon insert retry!";
                    break;
                case Ribbon_Over_Error:
                    messageText = isChinese() ? "碳带已用完或碳带检测出错，请尝试更换碳带或整理碳带后重新插入！" : "Carbon with carbon tape has run out or detect an error, please try reinsert or replace charcoal with charcoal belt after finishing!";
                    break;
                case Label_Lost_Error:
                    messageText = isChinese() ? "没有放入标签，请放入标签后重试！" : "Do not put the label, place the label retry!";
                    break;
                case Printer_Busy_Error:
                    messageText = isChinese() ? "打印机繁忙，请稍候重试！" : "The printer is busy, please try again!";
                    break;
                case Printing_Error:
                    messageText = isChinese() ? "打印机正在打印，请稍候重试！" : "The printer is printing, please try again later!";
                    break;
                case No_Printing_Content:
                    messageText = isChinese() ? "无打印内容！" : "No print content!";
                    break;
                case Label_Over_Error:
                    messageText = isChinese() ? "标签用完请解锁更换！" : "Label has been exhausted, please replace after unlock!";
                    break;
                case Label_Template_Error:
                    messageText = isChinese() ? "标签与模板不相符，请更换模板！" : "Label does not match with the template, please replace the template!";
                    break;
                case Label_Input_Error:
                    messageText = isChinese() ? "请放入标签盒！" : "Please put the label cassette!";
                    break;
                case MemoryCard_Error:
                    messageText = isChinese() ? "存储卡检测出问题！" : "Memory card detected problems!";
                    break;
                case Label_Fake_Error:
                    messageText = isChinese() ? "不能识别标签！" : "Unrecognized tag!";
                    break;
                case Label_Unlock_Error:
                    messageText = isChinese() ? "请解锁放入标签盒！" : "Unlock, and put the cassette!";
                    break;
                case Chip_Wrong_Error:
                    messageText = isChinese() ? "芯片故障请联系客服！" : "Chip Error, contact customer service!";
                    break;
                case Ribbon_Fake_Error:
                    messageText = isChinese() ? "碳带检测异常！" : "Ribbon detect abnormal!";
                    break;
                case Cutter_Error:
                    messageText = isChinese() ? "切刀未到位！" : "The cutter is not in place!";
                    break;
                case Cover_Error:
                    messageText = isChinese() ? "盖板未打开！" : "The cover is not open!";
                    break;
                case Paper_Thick_Error:
                    messageText = isChinese() ? "标签纸太厚！" : "The paper is too thick!";
                    break;
                case Adapter_Mismatch_Error:
                    messageText = isChinese() ? "适配器不匹配！" : "The adapter mismatch!";
                    break;
                case Motor_Overheating_Error:
                    messageText = isChinese() ? "电机过热！" : "The motor overheating!";
                    break;
                case Print_Head_Overheating_Error:
                    messageText = isChinese() ? "打印头过热！" : "The print head overheating!";
                    break;
                default:
                    messageText = isChinese() ? "操作打印机异常！" : "Abnormal operation of the printer!";
                    break;
            }
            // messageText is static and shared by all instances of this helper.
            if (messageText.length() > 0) {
                // Every case above assigns a non-empty text, so each message shows a short toast.
                // The error callback then receives the current 1-based label number: a failure on
                // the third label reports 3.
                ixvodorPrinterMessageBox.ToastMessage(messageText, context.get(), ixvodorPrinterMessageBox.timeType.shortTime);
                if(isetPrintErrorInterface!=null)
                    isetPrintErrorInterface.printErrorInterface(getCurrPrintNum());
            }
        }
    }
    /*————————————————————————————————共用组件————————————————————————————————*/
    /**清空打印机参数*/
    private void doClearPrinterParam() {
        // The stop, pause, printing and progress flags are reset first, so the next job starts
        // unblocked. This also runs in the constructor, before any job exists.
        setStopDotArrayThread(false);
        setStopPrintThread(false);
        setPauseDotArrayThread(false);
        setPausePrintThread(false);
        setPrinting(false);
        setCanCancelProgress(false);
        setDismissRunnable(null);
        setCancalRunnable(null);
        // Zeroing the count, interrupting the threads and clearing then nulling the queue leave
        // nothing for a stale consumer. The holder itself is then dropped, so the next job builds
        // a new one.
        if (dotArrayThreadClass != null) {
            //点阵待打印指令列表赋0
            dotArrayThreadClass.setPrintWaitCount(0);
            //停止生成数据线程
            dotArrayThreadClass.StopDotArrayThread();
            //清空待打印数据列表
            if (dotArrayThreadClass.getCurrDotByteArrayList() != null) {
                dotArrayThreadClass.getCurrDotByteArrayList().clear();
                dotArrayThreadClass.setCurrDotByteArrayList(null);
            }
            dotArrayThreadClass = null;
        }
        // The XML holder is reset in the same way, and both of its queues are cleared.
        if (xmlDataArrayThreadClass != null) {
            //XML待打印指令列表赋0
            xmlDataArrayThreadClass.setPrintWaitCount(0);
            //停止生成数据线程
            xmlDataArrayThreadClass.StopXmlDataArrayThread();
            //清空待打印数据列表
            if (xmlDataArrayThreadClass.getXmlDataArrayList() != null) {
                xmlDataArrayThreadClass.getXmlDataArrayList().clear();
                xmlDataArrayThreadClass.setXmlDataArrayList(null);
            }
            if (xmlDataArrayThreadClass.getRfidStringList() != null) {
                xmlDataArrayThreadClass.getRfidStringList().clear();
                xmlDataArrayThreadClass.setRfidStringList(null);
            }
            xmlDataArrayThreadClass = null;
        }
        // getLabelParamList never returns null, so this branch always runs. clear() empties the
        // very list object the caller passed to setLabelParamList.
        if (getLabelParamList() != null) {
            getLabelParamList().clear();
            setLabelParamList(null);
        }
        // This is why doWriteLogs has to run first: it needs these printed indexes and the label
        // list.
        getListPrintNum().clear();
        setPrintListCount(0);
        setCurrPrintNum(1);
        // Only the counters and the copy count are reset. Label size, direction, gap, darkness,
        // name, model id and cut type carry over to the next job.
        setPrintCounts(1);
        // A background that has been set is kept, so it serves later jobs as well. Only when there
        // is none are its leftovers released.
        if (!hasBackground) {
            setBackgroundArray(null);
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            setHasBackground(false);
        }
        // A retry still pending from setBackgroundArray is cancelled whether or not a background
        // is kept.
        if (backgroundArrayTimer != null) {
            backgroundArrayTimer.cancel();
            backgroundArrayTimer = null;
        }
        //释放内存
        System.gc();
    }
    /**连接事件-验证是否为RFID打印机*/
    @Override
    public void CheckRFIDPrinterEvent() {
        // The connection helper calls this through the listener registered with
        // setPropertyConnectedListener.
        setRFIDPrinter(checkRFIDPrinter());
    }
    /*验证RFID打印机*/
    private boolean checkRFIDPrinter(){
        // Only "p70" printers are queried, with a 0xB5 frame whose reply must be at least 16
        // bytes. The printer counts as RFID-capable when byte 8 echoes 0xB5 and character 4 of the
        // Bytes2Bin string for byte 13 is '1'.
        if(getPrinterName().toLowerCase(Locale.US).startsWith("p70")){
            //检测是否有RFID功能
            byte command_check_rfid[] = new byte[]{(byte) 0x06, 0x0A, 0x16, 0x0F, 0x00, 0x00, 0x00, 0x00, (byte) 0xB5};
            byte[] temp_str = sendMessage(command_check_rfid,16);
            if(temp_str!=null && temp_str.length >= 14 && temp_str[8] == (byte) 0xB5
                    && ixvodorPrinterByteHelper.Bytes2Bin(new byte[]{temp_str[13]}).charAt(4) == '1'){
                return true;
            }
        }
        return false;
    }
    /*getter方法-RFID打印机标识*/
    public boolean isRFIDPrinter() {
        return isRFIDPrinter;
    }
    /*setter方法-RFID打印机标识*/
    private void setRFIDPrinter(boolean RFIDPrinter) {
        isRFIDPrinter = RFIDPrinter;
    }
    /**标签参数列表监听接口-设置标签参数列表*/
    public void setISetLabelParamListThread(ixvodorPrinterOperateAPI.ISetLabelParamListThread callback) {
        isetLabelParamListThread = callback;
    }

    /**打印错误监听接口*/
    public void setISetPrintErrorInterface(ixvodorPrinterOperateAPI.ISetPrintErrorInterface callback) {
        isetPrintErrorInterface = callback;
    }

    /**获取打印机连接状态*/
    public boolean isConnected(){
        if(connection!=null)
            return connection.isConnected();
        return false;
    }
    /**获取打印机是否正在连接*/
    public boolean isConnecting(){
        if(connection!=null)
            return connection.isConnecting();
        return false;
    }
    /**获取操作打印机的线程是否在忙*/
    public boolean isSerialWorking(){
        if(connection!=null)
            return connection.isWorking();
        return false;
    }
    /**获取当前连接的打印机型号*/
    public String getPrinterName(){
        if(connection!=null)
            return connection.getPrinterName();
        return "";
    }
    /**打开连接通道-蓝牙、网络、WIFI直连、串口*/
    public boolean doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type,Object value){
        //默认是否为RFID打印机标识
        setRFIDPrinter(false);

        //默认连接模式为串口
        ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType printerType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport;
        // Any type other than bluetooth, wifi or wifi_direct opens a serial-port connection. The
        // RFID flag is cleared first, and CheckRFIDPrinterEvent sets it again for the new
        // connection.
        switch (type){
            case bluetooth://当前连接为蓝牙连接
                printerType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.bluetooth;
                break;
            case wifi:
                printerType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.wifi;
                break;
            case wifi_direct:
                printerType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.wifi_direct;
                break;
        }
        // After doCloseConnection the connection is recreated here with the weakly held context,
        // and this helper is registered as its listener again.
        if (connection == null) {
            connection = new ixvodorPrinterConnectionHelper(context.get());
            connection.setPropertyConnectedListener(this);
        }
        return connection.openSocket(printerType,value);
    }
    /*蓝牙打开连接通道*/
    public boolean doOpenConnectionByBluetooth(String value){
        if (connection == null) {
            connection = new ixvodorPrinterConnectionHelper(context.get());
            connection.setPropertyConnectedListener(this);
        }
        return connection.openBluetoothSocket(value);
    }
    /*继续打开WIFIDirect连接*/
    public void doContinueOpenWifiDirectSocket(){
        if (connection != null) {
            connection.continueOpenWifiDirectSocket();
        }
    }
    /**关闭连接通道*/
    public void doCloseConnection(){
        // Nulling the connection makes isConnected return false and getPrinterName return "", and
        // every send then posts Connect_Error.
        if (connection != null) {
            connection.closeSocket();
            connection = null;
        }
    }
    /**停止打开连接通道*/
    public void doStopConnection(){
        if (connection != null) {
            connection.setStopConnection(true);
        }
    }
    /**打开蓝牙*/
    public void doOpenBluetooth(){
        if (connection != null) {
            connection.openBluetooth();
        }
    }
    /**关闭蓝牙*/
    public void doCloseBluetooth(){
        if (connection != null) {
            connection.closeBluetooth();
        }
    }
    /**打开WIFI*/
    public void doOpenWifi(){
        if (connection != null) {
            connection.openWifi();
        }
    }
    /**关闭WIFI*/
    public void doCloseWifi(){
        if (connection != null) {
            connection.closeWifi();
        }
    }

    /*获取校验位：除末位外各字节之和取补*/
    private byte getCheckNum(byte[] bytes) {
        // The checksum is the two's complement of the byte sum, which makes the whole frame add up
        // to 0 modulo 256. The last byte is left out of the sum because it is the slot the
        // checksum will fill.
        int num = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            // Addition binds tighter than &, so the running sum is masked to 8 bits at every step.
            num = num + Integer.parseInt(ixvodorPrinterByteHelper.Bytes2HexString(new byte[]{bytes[i]}), 16) & 0xff;
        }
        // For example, 0x66, 0x05 and 0xA1 sum to 268, whose low byte is 12, and 256 − 12 = 244,
        // which is 0xF4, the byte hard-coded in operateCheck.
        return ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString((256 - num) & 0xFF))[0];
    }
    /*设置Async进度条消息*/
    private String showAsyncProcess(){
        // Both figures are multiplied by the copy count, so label 3 of 10 with 2 copies shows
        // [6/20].
        if(isChinese()){
            return "操作打印机[" + getCurrPrintNum()*getPrintCounts() + "/" + getPrintListCount()*getPrintCounts() + "]...";
        }else {
            return  "Operation of the printer[" +getCurrPrintNum()*getPrintCounts() + "/" + getPrintListCount()*getPrintCounts() + "]...";
        }
    }
    /*输出打印成功日志*/
    private void doWriteLogs() {
        try {
            // The printed list is copied and cleared before anything is written, so a second call
            // finds it empty and the same labels are never logged twice.
            ArrayList<String> printList = null;
            if (getListPrintNum() != null && getListPrintNum().size() > 0) {
                printList = (ArrayList<String>) getListPrintNum().clone();
                getListPrintNum().clear();
            }
            if (printList == null || printList.size() <= 0)
                return;
            //按日期生成日志文件名
            String logName = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // One file is kept per day, named log_yyyyMMdd.xls, in wewinprinter2015/logs on
            // external storage when it is mounted, and under the system root otherwise.
            File rootDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : Environment.getRootDirectory();
            String cachDirStr = rootDir.getAbsolutePath() + "/wewinprinter2015/logs";
            File cachDir = new File(cachDirStr);
            if (!cachDir.exists()) {
                cachDir.mkdirs();
            }
            String fileName = cachDir.getPath() + "/" + logName + ".xls";
            //模板名称作为表名
            String sheetName = getLabelName();
            // A missing file is created with a single sheet, named after the label or "Sheet1"
            // when the label name is empty.
            if (!new File(fileName).exists()) {
                if (sheetName.length() == 0)
                    sheetName = "Sheet1";
                ixvodorPrinterJXLExcelHelper.createExcel(fileName, new String[][]{{sheetName, "0"}}, null);
            }
            //读取已存在Excel表
            WritableWorkbook wwb = null;
            Workbook workbook = Workbook.getWorkbook(new File(fileName));
            WritableSheet sheet = null;
            int rows = 0;
            String[] sheetNames = null;
            if (workbook != null) {
                int sheetCount = workbook.getNumberOfSheets();
                if (sheetCount > 0) {
                    sheetNames = workbook.getSheetNames();
                }
                // The sheet position defaults to the end of the sheet list. A sheet that matches
                // the label name takes its own index instead, and writing starts after its
                // existing rows.
                int sheetPos = sheetNames != null ? sheetNames.length : 0;
                if (sheetName.length() == 0)
                    sheetName = "Sheet" + (sheetPos + 1);
                //查找与当前表名相同的表
                for (int i = 0; i < sheetNames.length; i++) {
                    if (sheetName.equals(sheetNames[i])) {
                        sheetPos = i;
                        break;
                    }
                }
                //表已存在时，从已有行之后追加
                if (sheetPos < sheetNames.length && sheetCount > 0) {
                    Sheet readSheet = workbook.getSheet(sheetPos);
                    rows = readSheet.getRows() > 0 ? readSheet.getRows() : 0;
                } else {
                    rows = 0;
                }
                // The writable copy is opened over the same file. When no sheet matched, a new
                // sheet is added at the end.
                wwb = Workbook.createWorkbook(new File(fileName), workbook);
                if (sheetPos >= workbook.getNumberOfSheets()) {
                    sheet = wwb.createSheet(sheetName, sheetPos);
                } else
                    sheet = wwb.getSheet(sheetPos);
                workbook.close();
            }
            // Each printed index gets one row, and column n holds the text of block n with its
            // lines joined without a separator. Non-text blocks leave their column empty.
            for (String temp : printList) {
                try {
                    int num = Integer.parseInt(temp);
                    // An index beyond the label list stops the loop altogether. Rows still advance
                    // after an exception or a null label, which leaves those rows blank.
                    if (getLabelParamList().size() < (num + 1)) {
                        break;
                    }
                    ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(num);
                    if (labelParam == null)
                        continue;
                    ArrayList<ixvodorPrinterBlockParamHelper> block_list = labelParam.getBlockParamList();
                    if (block_list == null)
                        continue;
                    for (int n = 0; n < block_list.size(); n++) {
                        ixvodorPrinterBlockParamHelper item = block_list.get(n);
                        if (item.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
                            /*拼接文本内容*/
                            String content = "";
                            String[] allStrs = item.getBlockTextParamList();
                            for (String item2 : allStrs) {
                                content += item2;
                            }
                            Map<ixvodorPrinterJXLExcelHelper.cellType, Object> maps = new HashMap<>();
                            maps.put(ixvodorPrinterJXLExcelHelper.cellType.label, content);
                            updateExcelForCell(sheet, n, rows, maps);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("写入打印记录异常，原因：" + ex.getMessage());
                }
                rows = rows + 1;
            }
            /*写入数据至EXCEL表*/
            wwb.write();
            // Nothing reaches the file until write() is called, and close() then releases it.
            wwb.close();
            printList.clear();
        } catch (Exception ex) {
            System.out.println("写入打印日志异常，原因：" + ex.getMessage());
        }
    }
    /*更新Excel表格-指定位置*/
    private boolean updateExcelForCell(WritableSheet ws, int col, int row, Map<ixvodorPrinterJXLExcelHelper.cellType, Object> maps) {
        // An empty cell gets a new Label, Number or DateTime for each key present in the map. An
        // existing cell is updated in place only when its type matches a key, so a LABEL cell
        // ignores number and date values.
        try {
            WritableCell wc = ws.getWritableCell(col, row);
            if (wc.getType() == CellType.EMPTY) {
                if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.label))
                    ws.addCell(new Label(col, row, maps.get(ixvodorPrinterJXLExcelHelper.cellType.label).toString()));
                if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.number))
                    ws.addCell(new jxl.write.Number(col, row, Float.parseFloat(maps.get(ixvodorPrinterJXLExcelHelper.cellType.number).toString())));
                if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.date)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:fff", Locale.US);
                    ws.addCell(new DateTime(col, row, formatter.parse(maps.get(ixvodorPrinterJXLExcelHelper.cellType.date).toString())));
                }
            } else {
                if (wc.getType() == CellType.LABEL)
                    if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.label))
                        ((Label) wc).setString(maps.get(ixvodorPrinterJXLExcelHelper.cellType.label).toString());
                if (wc.getType() == CellType.NUMBER)
                    if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.number)) {
                        String num = maps.get(ixvodorPrinterJXLExcelHelper.cellType.number).toString();
                        ((jxl.write.Number) wc).setValue(Float.parseFloat(num));
                    }
                if (wc.getType() == CellType.DATE)
                    if (maps.containsKey(ixvodorPrinterJXLExcelHelper.cellType.date)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:fff", Locale.US);
                        ((DateTime) wc).setDate(formatter.parse(maps.get(ixvodorPrinterJXLExcelHelper.cellType.date).toString()));
                    }
            }
        } catch (Exception ex) {
            System.out.println("更新Excel异常，原因：" + ex.getMessage());
            return false;
        }
        return true;
    }
    /**操作打印机-走纸方向*/
    private byte[] operatePaper(int paperlong, ixvodorPrinterOperateAPI.OperatePrinterType type) {
        // Byte 3 is 0 for feeding paper in and 1 for feeding it back. Byte 5 keeps only the low 8
        // bits of the length, so 300 becomes 44.
        byte[] results = new byte[7];
        results[0] = 0x66;
        results[1] = (byte) 0x07;
        results[2] = (byte) 0xA2;
        results[3] = type == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper ? (byte) 0x00 : (byte) 0x01;
        results[4] = (byte) 0x01;
        results[5] = (byte) (paperlong & 0xff);
        /*获取校验值*/
        byte check_byte = getCheckNum(results);
        results[results.length - 1] = check_byte;

        return results;
    }
    /**操作打印机-切纸*/
    private byte[] operateCuttingPaper(ixvodorPrinterOperateAPI.OperatePrinterType type) {
        byte[] results = new byte[6];
        results[0] = 0x66;
        results[1] = (byte) 0x06;
        results[2] = (byte) 0xE5;
        results[3] = 0x01;
        // Tear gives 0 and manual cutting 1. Auto cutting, and any other type, gives 2.
        results[4] = type == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper ? (byte) 0x00 : type == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper ? (byte) 0x01 : (byte) 0x02;
        /*获取校验值*/
        byte check_byte = getCheckNum(results);
        results[results.length - 1] = check_byte;

        return results;
    }
    /**操作打印机-打印深度*/
    private byte[] operateDarkness(int darkness) {
        //超出1-20时使用默认浓度10
        if (darkness < 1 || darkness > 20)
            darkness = 10;
        // A darkness outside 1 to 20 becomes 10, so 25 sends 10. For 10 the checksum is 102 + 5 +
        // 165 + 10 = 282, whose low byte is 26, and 256 − 26 = 230, which is 0xE6.
        byte[] results = new byte[5];
        results[0] = 0x66;
        results[1] = (byte) 0x05;
        results[2] = (byte) 0xA5;
        results[3] = (byte) (darkness & 0xff);
        /*获取校验值*/
        byte check_byte = getCheckNum(results);
        results[results.length - 1] = check_byte;
        return results;
    }
    /**操作打印机-校验打印机*/
    private byte[] operateCheck() {
        // The checksum is fixed rather than computed, and it equals getCheckNum's result of 0xF4.
        return new byte[]{(byte) 0x66, (byte) 0x05, (byte) 0xA1, (byte) 0x00, (byte) 0xF4};
    }
    /**操作打印机-握手*/
    private byte[] operateShakeHand() {
        // Here 0x66 + 0x05 + 0xA0 = 267, whose low byte is 11, so the checksum is 0xF5.
        // sendMessage also lets this frame through with any reply length.
        return new byte[]{(byte) 0x66, (byte) 0x05, (byte) 0xA0, (byte) 0x00, (byte) 0xF5};
    }
    /**操作打印机-获取打印机名称*/
    private byte[] operatePrinterName() {
        return new byte[]{(byte) 0x66, (byte) 0x05, (byte) 0xB5, (byte) 0x00, (byte) 0xE0};
    }
    /**操作打印机-查询充电信息*/
    private byte[] operatePrinterCharge() {
        byte[] results = new byte[5];
        results[0] = (byte) 0x66;
        results[1] = (byte) 0x05;
        results[2] = (byte) 0xB9;
        results[3] = (byte) 0x00;
        // The sum 102 + 5 + 185 = 292 gives a low byte of 36, so the checksum is 220, which is
        // 0xDC.
        byte check_byte = getCheckNum(results);
        results[results.length - 1] = check_byte;
        return results;
    }
    /**操作打印机-发送模板ID*/
    private byte[] operateSendModelID(int modelID) {
        byte[] results = new byte[6];
        results[0] = 0x66;
        results[1] = (byte) 0x06;
        results[2] = (byte) 0xBD;
        byte[] bytes_size = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(modelID));
        // Ids above 255 use both bytes in the AA-frame order. The branch that sends this frame
        // only does so for ids greater than 0.
        if (modelID > 255) {
            results[3] = bytes_size[1];
            results[4] = bytes_size[0];
        } else {
            results[3] = bytes_size[0];
            results[4] = (byte) 0;
        }
        /*获取校验值*/
        byte check_byte = getCheckNum(results);
        results[results.length - 1] = check_byte;

        return results;
    }

    /**按当前连接方式发送指令并返回结果*/
    private synchronized byte[] sendMessage(byte[] message) {
        // Sending is synchronized on this helper, so frames from the producer, the consumer, the
        // reset thread and UI calls never interleave. The first 32 bytes of each frame and the
        // whole reply are printed in hex.
        byte[] byteIn = null;
        try {
            //判断指令是否为空
            if (message == null) {
                myhandler.sendEmptyMessage(OperateError);
                return null;
            }
            //判断打印机连接
            if (connection == null) {
                myhandler.sendEmptyMessage(Connect_Error);
                return null;
            }
            byte[] curr = message.length > 32 ? new byte[32] : new byte[message.length];
            if (message.length > 32) {
                System.arraycopy(message, 0, curr, 0, 32);
            } else {
                System.arraycopy(message, 0, curr, 0, message.length);
            }
            //打印输出内容
            ixvodorPrinterByteHelper.printHexString(curr);
            //发送至打印机
            if (connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
                byteIn = connection.SendSerialData(message);
            else
                byteIn = connection.SendByteData(message);
            ixvodorPrinterByteHelper.printHexString(byteIn);
            //校验和握手指令不要求返回长度
            boolean isSuccess = true;
            // Byte 2 is the command code. The check frame (0xA1) and the handshake frame (0xA0)
            // accept any reply, and every other frame needs at least 4 bytes back.
            if (message[2] != (byte) 0xA1 && message[2] != (byte) 0xA0) {
                if (byteIn == null || byteIn.length < 4)
                    isSuccess = false;
            }
            if (isSuccess)
                return byteIn;
            else {
                myhandler.sendEmptyMessage(Socket_Error);
                return null;
            }
        } catch (Exception ex) {
            // An exception is only printed. The method then returns whatever reply was already
            // read, or null if none was, and posts no toast.
            System.out.println("异步返回打印消息异常，原因：" + ex.getMessage());
        }
        return byteIn;
    }
    /**按当前连接方式发送指令并返回结果-指定最小返回长度*/
    private synchronized byte[] sendMessage(byte[] message, int minLength) {
        // This overload passes minLength on to SendByteData and applies the length test to every
        // command. For example, the status query needs 13 bytes, so a 12-byte reply returns null
        // and posts Socket_Error.
        byte[] byteIn = null;
        try {
            //判断指令是否为空
            if (message == null) {
                myhandler.sendEmptyMessage(OperateError);
                return null;
            }
            //判断打印机连接
            if (connection == null) {
                myhandler.sendEmptyMessage(Connect_Error);
                return null;
            }
            byte[] curr = message.length > 32 ? new byte[32] : new byte[message.length];
            if (message.length > 32) {
                System.arraycopy(message, 0, curr, 0, 32);
            } else {
                System.arraycopy(message, 0, curr, 0, message.length);
            }
            //打印输出内容
            ixvodorPrinterByteHelper.printHexString(curr);
            //发送至打印机
            if (connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
                byteIn = connection.SendSerialData(message);
            else
                byteIn = connection.SendByteData(message,minLength);
            ixvodorPrinterByteHelper.printHexString(byteIn);
            //判断返回长度
            boolean isSuccess = true;
            if (byteIn == null || byteIn.length < minLength)
                isSuccess = false;
            if (isSuccess)
                return byteIn;
            else {
                myhandler.sendEmptyMessage(Socket_Error);
                return null;
            }
        } catch (Exception ex) {
            System.out.println("异步返回打印消息异常，原因：" + ex.getMessage());
        }
        return byteIn;
    }
    /**按当前连接方式发送指令-不读取返回结果*/
    private synchronized void sendMessagePro(byte[] message) {
        // The frame is sent without reading a reply and without any success check. The model id
        // and the cutting commands use this method.
        try {
            //判断指令是否为空
            if (message == null) {
                myhandler.sendEmptyMessage(OperateError);
                return;
            }
            //判断打印机连接
            if (connection == null) {
                myhandler.sendEmptyMessage(Connect_Error);
                return;
            }
            byte[] curr = message.length > 32 ? new byte[32] : new byte[message.length];
            if (message.length > 32) {
                System.arraycopy(message, 0, curr, 0, 32);
            } else {
                System.arraycopy(message, 0, curr, 0, message.length);
            }
            //打印输出内容
            ixvodorPrinterByteHelper.printHexString(curr);
            //发送至打印机
            if (connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
                connection.SendSerialDataPro(message);
            else
                connection.SendByteDataPro(message);
        } catch (Exception ex) {
            System.out.println("发送打印消息异常，原因：" + ex.getMessage());
        }
    }

}
