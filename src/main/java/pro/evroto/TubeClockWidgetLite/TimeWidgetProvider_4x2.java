package pro.evroto.TubeClockWidgetLite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Provider for "Clock Tube" Widget
 */
public class TimeWidgetProvider_4x2 extends AppWidgetProvider {

    // constants
    private static final String MODULE_ID = "4x2";
    /**
     * Indexed by digit value 0-9, so the entries must stay in numeric order. Used for the date
     * tubes.
     */
    public static final int[] IMAGES_IN12 = {R.drawable.in12_0, R.drawable.in12_1, R.drawable.in12_2,
            R.drawable.in12_3, R.drawable.in12_4, R.drawable.in12_5, R.drawable.in12_6,
            R.drawable.in12_7, R.drawable.in12_8, R.drawable.in12_9};
    // prefs names
    private static final String PREF_PREFIX_BACKGROUND = "back_index";
    /**
     * Keys passed to Preferences.loadPrefs together with the widget ID. Changing a string makes
     * lookups go to a different name.
     */
    private static final String PREF_PREFIX_BGRINDEX = "bgr_index";
    private static final String PREF_PREFIX_DATEFORMAT = "date_format";
    private static final String PREF_PREFIX_SHOWYEAR = "show_year";
    private static final String PREF_PREFIX_TIMEFORMAT = "time_format";
    private static final String PREF_PREFIX_TUBETYPE = "tube_type";
    private static final String PREF_PREFIX_WIDGETSTYLE = "style";
    /**
     * Shared by all instances and refilled in updateAppWidget before each setDigits call. The
     * index equals the digit drawn.
     */
    private static int[] CACHE_IMAGES_TIME_DIGITS = new int[10];

    // Вызывается, когда удаляются виджеты
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Utility.printLog(MODULE_ID, "ON_DELETED Called");
        final int N = appWidgetIds.length;

        // удаляем настройки виджетов
        for (int i = 0; i < N; i++) {
            // Settings are removed first so that the count of seconds widgets below no longer
            // includes the deleted ones.
            Preferences.deletePrefs(context, appWidgetIds[i]);
        }

        // если виджетов с секундами не осталось
        if (Preferences.getNumberOf1SecWidgets(context) == 0) {
            // устанавливаем времени дискретность в 60 секунд
            Utility.printLog(MODULE_ID, "Setting refresh to 60 sec");
            Utility.changeRefresh60Sec(context);
        }
        super.onDeleted(context, appWidgetIds);
    }

    // Вызывается, когда удаляется последний виджет
    @Override
    public void onDisabled(Context context) {
        Utility.printLog(MODULE_ID, "ON_DISABLED Called");

        // удаляем Alarm, если виджетов не осталось
        if (Preferences.getNumberOfWidgets(context) == 0) {
            // onDisabled fires per provider class, so the alarm is dropped only when the stored
            // widget count is zero.
            Utility.deleteAlarm(context);
        }
        super.onDisabled(context);
    }

    // Вызывается, когда добавляется первый виджет
    @Override
    public void onEnabled(Context context) {
        // A 60-second alarm is set only when no widget with seconds is counted.
        Utility.printLog(MODULE_ID, "ON_ENABLED Called");
        super.onEnabled(context);

        // если нет виджетов с секундами...
        if (Preferences.getNumberOf1SecWidgets(context) == 0) {
            // устанавливаем Alarm на 60 секунд
            Utility.setAlarm60sec(context);
        }
    }

    // Update
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, TimeWidgetProvider_4x2.class);

        // получаем массив ID'шек виджетов тубы
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Refreshes every instance of this provider, not just the IDs passed in. A -1 makes
        // updateAppWidget load style, time format and background from prefs; the other values pass
        // on unchanged.
        for (int widgetID : allWidgetIds) {
            // обновляем виджет - рисуем основные цифры!
            updateAppWidget(context, appWidgetManager, widgetID, -1, -1, -1, -1, -1, -1, -1);
        }

        // пересоздаем Alarm, если он уже был
        Utility.fixAlarmAfterReboot(context);

    }

    // обновление конкретного виджета - рисуем основные цифры!
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int configBackIndex, int configDateFormat, int configTubeType, int configTimeFormat, int configWidgetStyle, int configShowYear, int configBgrIndex) {
        // maxMemory is in bytes, so dividing by 1024 logs kilobytes, e.g. 268435456 -> 262144.
        Utility.printLog(MODULE_ID, "updateWidget called"
                + ", Maxmemory:" + String.valueOf((int) (Runtime.getRuntime().maxMemory() / 1024)));

        // обновим основной Layout
        RemoteViews rv;

        // Same layout resource as the 2x2 provider, so view IDs used below must exist in it.
        rv = new RemoteViews(context.getPackageName(), R.layout.tubeclock_widget_layout);


        // нажатие на виджет открывает настройки
        Intent i = new Intent(context, TubeClockWidgetActivityProg.class);
        // Lets the settings activity know which widget was tapped.
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // уникальные данные, чтобы интенты разных виджетов различались
        i.setData(Uri.parse("tel:/" + appWidgetId));
        // All widgets use request code 0, and Intent matching compares data, not extras. The
        // widget id in the URI keeps their PendingIntents apart, so FLAG_UPDATE_CURRENT does not
        // replace another widget's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // This first push carries only the click handler. The full view with digits is pushed
        // again at the end.
        rv.setOnClickPendingIntent(R.id.layoutClock, pendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);

        // выбираем настройки цвета фона бэкграунда
        if (configBgrIndex < 0) {
            // A negative argument means "not given", and the stored value for this widget is used
            // instead. The same rule applies to style and time format.
            configBgrIndex = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_BGRINDEX);
        }

        // стиль виджета (с секундами или без)
        if (configWidgetStyle < 0) {
            configWidgetStyle = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_WIDGETSTYLE);
        }

        // формат времени (12,24)
        if (configTimeFormat < 0) {
            configTimeFormat = Preferences.loadPrefs(context, appWidgetId, PREF_PREFIX_TIMEFORMAT);
        }

        // выбираем кодировку для времени
        String time_request;
        // 0 selects 24-hour "HH" and 1 selects 12-hour "hh". Any other value falls back to 24
        // hours.
        switch (configTimeFormat) {
            case 0:
                time_request = "HH";
                break;
            case 1:
                time_request = "hh";
                break;
            default:
                time_request = "HH";
        }

        // получаем время и дату для отображения
        String time = Utility.getCurrentTime(time_request + ":mm:ss");
        // An empty date makes setDigits skip the date tubes entirely.
        String date = "";

        // по умолчанию отключаем отображение лампочек in-12 (линии и точки)
        setIN12State(rv, false);
        // Must be filled before setDigits, which indexes this array by digit value.
        CACHE_IMAGES_TIME_DIGITS[0] = R.drawable.n0;
        CACHE_IMAGES_TIME_DIGITS[1] = R.drawable.n1;
        CACHE_IMAGES_TIME_DIGITS[2] = R.drawable.n2;
        CACHE_IMAGES_TIME_DIGITS[3] = R.drawable.n3;
        CACHE_IMAGES_TIME_DIGITS[4] = R.drawable.n4;
        CACHE_IMAGES_TIME_DIGITS[5] = R.drawable.n5;
        CACHE_IMAGES_TIME_DIGITS[6] = R.drawable.n6;
        CACHE_IMAGES_TIME_DIGITS[7] = R.drawable.n7;
        CACHE_IMAGES_TIME_DIGITS[8] = R.drawable.n8;
        CACHE_IMAGES_TIME_DIGITS[9] = R.drawable.n9;

        // рисуем ЦИФРЫ и точки!
        setDigits(rv, time, date, configTubeType, configWidgetStyle, configDateFormat, configShowYear);

        // установка основного корпуса с настройками
        Utility.updateCaseInRemoteView(rv, configBackIndex);

        // установка настроек бэкграунда
        Utility.setBackGroundRV(context, rv, configBgrIndex);

        // Tell the widget manager
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    // установка флага показа секунд
    private static void setTimeDigits56State(RemoteViews rv, boolean b_enable) {
        // GONE removes the unused group from layout, so only one of the 4- and 6-digit rows takes
        // space.
        if (b_enable) {
            // показываем 6 цифр
            rv.setViewVisibility(R.id.linearLayoutTubesTime6, View.VISIBLE);
            // скрываем 4 цифры
            rv.setViewVisibility(R.id.linearLayoutTubesTime, View.GONE);
        }
        else if (!b_enable) {
            // скрываем 6 цифр
            rv.setViewVisibility(R.id.linearLayoutTubesTime6, View.GONE);
            // показываем 4 цифры
            rv.setViewVisibility(R.id.linearLayoutTubesTime, View.VISIBLE);
        }
    }

    // установка флага показа года
    private static void setDateDigits56State(RemoteViews rv, boolean b_enable) {
        // The year digits and their separators are shown only when configShowYear is not zero.
        if (b_enable) {
            // показываем 5 и 6 цифры даты и разделители
            rv.setViewVisibility(R.id.imageDay5, View.VISIBLE);
            rv.setViewVisibility(R.id.imageDay6, View.VISIBLE);
            rv.setViewVisibility(R.id.splitter_dm3, View.VISIBLE);
            rv.setViewVisibility(R.id.splitter_d4, View.VISIBLE);
        }
        else if (!b_enable) {
            // скрываем 5 и 6 цифры даты и разделители
            rv.setViewVisibility(R.id.imageDay5, View.GONE);
            rv.setViewVisibility(R.id.imageDay6, View.GONE);
            rv.setViewVisibility(R.id.splitter_dm3, View.GONE);
            rv.setViewVisibility(R.id.splitter_d4, View.GONE);
        }
    }

    // установка всех цифр виджета
    private static void setDigits(RemoteViews rv, String rootTime, String rootDate, int configTubeType, int configWidgetStyle, int configDateFormat, int configShowYear) {

        // подготавливаем переменные с цифрами
        String h1, h2, m1, m2, s1, s2 = "";
        // Positions 0,1,3,4,6,7 assume an "hh:mm:ss" layout, e.g. "09:05:07" gives 0,9,0,5,0,7. A
        // shorter string throws StringIndexOutOfBoundsException and a non-digit throws
        // NumberFormatException.
        if (!rootTime.equals("")) {
            h1 = rootTime.substring(0, 1);
            h2 = rootTime.substring(1, 2);

            m1 = rootTime.substring(3, 4);
            m2 = rootTime.substring(4, 5);

            s1 = rootTime.substring(6, 7);
            s2 = rootTime.substring(7, 8);

            // ЦИФРЫ ВРЕМЕНИ
            // если не используется схема с секундами
            if (configWidgetStyle == 0) {
                // используем схему с 4 цифрами
                setTimeDigits56State(rv, false);

                // Reached only for style 0. Every other style value uses the six-tube branch with
                // seconds.
                rv.setImageViewResource(R.id.imageMinutes1, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(m1)]);
                rv.setImageViewResource(R.id.imageMinutes2, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(m2)]);
                rv.setImageViewResource(R.id.imageHours1, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(h1)]);
                rv.setImageViewResource(R.id.imageHours2, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(h2)]);
            }
            // ЕСЛИ ВКЛЮЧЕНЫ СЕКУНДЫ
            else {
                // используем схему с 6 цифрами
                setTimeDigits56State(rv, true);

                rv.setImageViewResource(R.id.imageMinutes1_6, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(m1)]);
                rv.setImageViewResource(R.id.imageMinutes2_6, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(m2)]);
                rv.setImageViewResource(R.id.imageHours1_6, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(h1)]);
                rv.setImageViewResource(R.id.imageHours2_6, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(h2)]);
                rv.setImageViewResource(R.id.imageSeconds1, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(s1)]);
                rv.setImageViewResource(R.id.imageSeconds2, CACHE_IMAGES_TIME_DIGITS[Integer.parseInt(s2)]);
            }

        }


        // пытаемся загрузить дату...
        if (!rootDate.equals("")) {
            // The date is read at the same positions as the time, so it must also be 8 characters
            // with separators at 2 and 5. Digits 5 and 6 are drawn only when the year is shown.
            h1 = rootDate.substring(0, 1);
            h2 = rootDate.substring(1, 2);

            m1 = rootDate.substring(3, 4);
            m2 = rootDate.substring(4, 5);

            s1 = rootDate.substring(6, 7);
            s2 = rootDate.substring(7, 8);

            rv.setImageViewResource(R.id.imageDay1, IMAGES_IN12[Integer.parseInt(h1)]);
            rv.setImageViewResource(R.id.imageDay2, IMAGES_IN12[Integer.parseInt(h2)]);
            rv.setImageViewResource(R.id.imageDay3, IMAGES_IN12[Integer.parseInt(m1)]);
            rv.setImageViewResource(R.id.imageDay4, IMAGES_IN12[Integer.parseInt(m2)]);
            // если год не показывается, скрываем 5 и 6 цифры
            if (configShowYear == 0) {
                // disable SHOW YEAR
                setDateDigits56State(rv, false);
            }
            // иначе показываем 5 и 6 цифры
            else {
                rv.setImageViewResource(R.id.imageDay5, IMAGES_IN12[Integer.parseInt(s1)]);
                rv.setImageViewResource(R.id.imageDay6, IMAGES_IN12[Integer.parseInt(s2)]);
                // enable SHOW YEAR
                setDateDigits56State(rv, true);
            }
        }
    }

    // установка состояния подсветки in-12
    private static void setIN12State(RemoteViews rv, boolean b_enable) {
        // INVISIBLE keeps the middle section's space, so the tubes around it do not shift when it
        // is hidden.
        if (b_enable) {
            // показываем середину даты
            rv.setViewVisibility(R.id.linearLayoutTubesDateMiddle, View.VISIBLE);
        }
        else {
            // скрываем середину даты
            rv.setViewVisibility(R.id.linearLayoutTubesDateMiddle, View.INVISIBLE);
        }
    }

}
