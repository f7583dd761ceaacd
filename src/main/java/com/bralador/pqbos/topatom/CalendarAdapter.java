/*
 * Lays out one month as 42 date strings, six weeks running from the days before the 1st through
 * the days after the month ends, and renders each as a cell of an Android GridView. The
 * constructor moves the month to its first day, records the starting date and calls refreshDays,
 * which fills the static dayString list that getCount, getItem and getView read by position.
 * getView sizes each cell to fill the grid height and styles it from the CalendarAttrib. It greys
 * neighbouring-month days, colours weekends and flagged dates, and moves a single circle view
 * behind the starting date's cell.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter
{
    private String itemvalue;
    private Calendar month;
    private GregorianCalendar pmonth; // calendar instance for previous month
    /**
     * calendar instance for previous month for getting complete view
     */
    private GregorianCalendar pmonthmaxset;
    /**
     * Cloned before the month is reset to day 1, so it keeps the caller's day; curentDateString is
     * its formatted form.
     */
    private GregorianCalendar selectedDate;
    /**
     * Weekday number of the month's 1st, with Sunday as 1; with a Monday-first week a Sunday
     * becomes 8. getView treats positions below it as candidate previous-month cells.
     */
    private int firstDay;
    private int maxP;
    private int calMaxP;
    private int maxWeeknumber;
    private int mnthlength;
    // days with events
    private ArrayList<String> items;
    /**
     * Static, so each new adapter replaces the list every instance reads; after refreshDays it
     * holds 42 yyyy-MM-dd strings.
     */
    public static List<String> dayString;
    private View previousView; // 이전에 선택한 view
    private View m_backCircle ;
    private View haveBackCircleView = null;
    private Context mContext;
    private DateFormat df;
    private CalendarAttrib calendarAttrib;
    private GridView gridView;
    private CalendarofAtom m_wndAtom;
    private String curentDateString;



    public void setItems(ArrayList<String> items)
    {
        for (int i = 0; i != items.size(); i++)
        {
            if (items.get(i).length() == 1)
            {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public CalendarAdapter(Context c, GregorianCalendar monthCalendar, GridView _gridView, CalendarAttrib _calendarAttrib, CalendarofAtom _mwndAtom)
    {
        CalendarAdapter.dayString = new ArrayList<String>();
        month = monthCalendar;
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = c;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        gridView = _gridView;
        gridView.measure(0, 0);
        calendarAttrib = _calendarAttrib;
        m_wndAtom = _mwndAtom;
        curentDateString = df.format(selectedDate.getTime());


        refreshDays();
    }



    @Override
    public int getCount()
    {
        return dayString.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
        }

        // In pen-fill mode the laid-out height is split evenly over six weeks. Otherwise the
        // measured height first loses one pixel per week plus two for outer lines, when that stays
        // non-negative. Example: 608 becomes 600, so each cell is 100; a height of 5 is kept and
        // yields 0.
        int tempHeight = 0;

        if (calendarAttrib.isPenFill() )
        {
            tempHeight = gridView.getHeight() / maxWeeknumber;
        }
        else
        {
            int currentHeight = gridView.getMeasuredHeight();

			// -2 : visible 외각선과 divide를 0일때 나타나는 외곽선 정리
            currentHeight = (currentHeight - (maxWeeknumber + 2) >= 0)? currentHeight - (maxWeeknumber + 2) : currentHeight;
            tempHeight = (int)Math.floor(currentHeight/(double)maxWeeknumber);
        }

        RelativeLayout figure = (RelativeLayout) v.findViewById(R.id.calendar_block);
        figure.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tempHeight));
        GradientDrawable gdDefault = new GradientDrawable();

        if (calendarAttrib.isDisplayDayBorderThickness() )
        {
            gdDefault.setStroke(1, calendarAttrib.getDayBorderBrushColor());
        }
        else
        {
            gdDefault.setStroke(1, Color.TRANSPARENT);
        }
        if (calendarAttrib.isBrushFill() )
        {
            int nBackCode = calendarAttrib.getBrush(calendarAttrib.getBrushKey()).getColor().getRGB();
            gdDefault.setColor(nBackCode);
        }
        else
        {
            gdDefault.setColor( Color.TRANSPARENT );
        }
        figure.setBackground(gdDefault);



        TextView dayView = (TextView) v.findViewById(R.id.date);

        ObjectFont font = calendarAttrib.getFont(calendarAttrib.getDayGridFontKey());
        if (font != null)
        {
            GraphicLib.setSMFontStyle(dayView, font.getFont());
        }

        // Code 16 aligns to the start and 64 to the end, each with a 2-pixel margin times the
        // display scale; any other code centres the text.
        int contentAlign = calendarAttrib.getDayGridContentAlign();
        switch (contentAlign)
        {
        case 16:
            dayView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            dayView.setPadding( (int)( 2 * GraphicLib.s_fScale), 0, 0, 0);
            break;
        case 64:
            dayView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            dayView.setPadding(0, 0, (int)(2 * GraphicLib.s_fScale), 0);
            break;
        default:
            dayView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            break;
        }

        // separates daystring into parts.
        String[] separatedTime = dayString.get(position).split("-");
        // taking last part of date. ie; 2 from 2012-12-02.
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        // checking whether the day is in current month or not.
        Calendar tempCal = Calendar.getInstance();
        // If parsing fails the weekday stays 0, which matches neither Sunday nor Saturday, so the
        // cell is styled as a weekday.
        int tempI = 0;
        try
        {
            tempCal.setTime( df.parse(dayString.get(position)) );
            tempI = tempCal.get(Calendar.DAY_OF_WEEK);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // 이전 달
        if ( (Integer.parseInt(gridvalue) > (calendarAttrib.getDisplayDayWeekType()+1)    )
            && (position < firstDay))
        {
            // setting offdays to gray color.

            dayView.setTextColor(Color.GRAY);
            // Previous-month cells sit before firstDay and have a day number above the week type
            // plus one. Example: with week type 0 and the 1st on a Wednesday (firstDay 4),
            // positions 0–2 hold 29, 30 and 31 and qualify, while position 3 holds day 1 and does
            // not.
            dayView.setClickable(false);
            dayView.setFocusable(false);

            // 주말에 해당하는 1일, 31일은 연하게 색상을 처리하여 평달과 구분 필요 함
            if(tempI == Calendar.SUNDAY)
            {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.RED, 0.5f));
            }
            else if(tempI == Calendar.SATURDAY)
            {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.BLUE, 0.5f));
            }

            figure.setBackground(gdDefault);
        }
        // 다음 달
        else if ((Integer.parseInt(gridvalue) < (calendarAttrib.getDisplayDayWeekType()+14) )
            && (position > 28))
        {
            // Next-month cells lie past position 28 with a day number below the week type plus 14;
            // they get the same grey, non-clickable styling.
            dayView.setTextColor(Color.GRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);

            // 주말에 해당하는 1일, 31일은 연하게 색상을 처리하여 평달과 구분 필요 함
            if(tempI == Calendar.SUNDAY)
            {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.RED, 0.5f));
            }
            else if(tempI == Calendar.SATURDAY)
            {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.BLUE, 0.5f));
            }

            figure.setBackground(gdDefault);
        }
        else
        {

            if(tempI == Calendar.SUNDAY)
            {
                dayView.setTextColor(Color.RED);
            }
            else if(tempI == Calendar.SATURDAY)
            {
                dayView.setTextColor(Color.BLUE);
            }
            else
            {
                dayView.setTextColor(Color.BLACK);
            }

            if( (m_wndAtom == null) || (m_wndAtom.getRunModeFlagMap() == null) )
            {
                figure.setBackground(gdDefault);
            }
            else
            {
                // A flagged date maps to a list holding the text colour first and the cell fill
                // second. The fill goes onto the shared border drawable, so the stroke is kept.
                if (m_wndAtom.getRunModeFlagMap().containsKey(dayString.get(position)) == true)
                {
                    int nfgCode = (Integer) ((ArrayList) m_wndAtom.getRunModeFlagMap().get(dayString.get(position))).get(0);
                    int node = (Integer) ((ArrayList) m_wndAtom.getRunModeFlagMap().get(dayString.get(position))).get(1);
                    dayView.setTextColor(nfgCode);
                    gdDefault.setColor(node);
                    figure.setBackground(gdDefault);
                }
                else
                {
                    figure.setBackground(gdDefault);
                }
            }
        }

        dayView.setText(gridvalue);


        // 초기에는 오늘 날짜 기준으로 선택됨
        // Find today's date
        if(dayString.get(position).equals(curentDateString))
        {
            // A view can have only one parent, so the circle is detached from its previous cell
            // before being added here; the date text is then brought in front of it.
            setSelected(v);
            previousView = v;

            /**
             * set background circle
             */
            if(m_backCircle != null)
            {
                if(haveBackCircleView!=null) ( (ViewGroup)haveBackCircleView ).removeView(m_backCircle);
                haveBackCircleView = v;
                ViewGroup viewGroup = (ViewGroup)v;
                viewGroup.addView(m_backCircle);
                viewGroup.getChildAt(0).bringToFront();
            }
            else
            {
                // Built once and reused: a square as tall as the date text, with every corner
                // radius equal to that height so it draws round. It is placed centred for code 32,
                // at the end for 64 and at the start otherwise.
                m_backCircle = new View(mContext);

                ViewGroup viewGroup = (ViewGroup)v;
                viewGroup.getChildAt(0).measure(0,0);
                int heightofText = viewGroup.getChildAt(0).getMeasuredHeight();

                RelativeLayout.LayoutParams backLayoutParam = new RelativeLayout.LayoutParams(heightofText, heightofText);

                switch (contentAlign)
                {
                case 32:
                    backLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 64:
                    backLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                    break;

                default:
                    backLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
                    break;
                }
                m_backCircle.setLayoutParams( backLayoutParam );

                GradientDrawable gradientDrawable = new GradientDrawable();
                int strokeWidth = (int)( 2 * GraphicLib.s_fScale);
                int fillColor = new com.bralador.pqcore.library.lightGdi.Color("#00CB66").getRGB();
                gradientDrawable.setColor(fillColor);
                gradientDrawable.setStroke(strokeWidth, fillColor);
                gradientDrawable.setCornerRadii(new float[] { heightofText,heightofText,heightofText,heightofText,
                        heightofText,heightofText,heightofText,heightofText });

                m_backCircle.setBackground(gradientDrawable);

                if(haveBackCircleView!=null) ( (ViewGroup)haveBackCircleView ).removeView(m_backCircle);
                haveBackCircleView = v;


                viewGroup.addView(m_backCircle);
                viewGroup.getChildAt(0).bringToFront();
            }
        }


        dayString.get(position).length();
        (month.get(GregorianCalendar.MONTH) + 1 + "").length();



        return v;
    }

    public View setSelected(View view)
    {
        previousView = view;
        return view;
    }

    public void refreshDays()
    {
        if(m_backCircle != null)
        {
            if(haveBackCircleView!=null) ( (ViewGroup)haveBackCircleView ).removeView(m_backCircle);
        }


        // clear items
        items.clear();
        dayString.clear();
        pmonth = (GregorianCalendar) month.clone();
        // 현재 달의 1일이 가지고 있는 요일 값
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);

        maxWeeknumber = 6; // 하나의 달은 6주간 표시
        mnthlength = maxWeeknumber * 7; // 해당 달력을 Layout 하는 길이

        maxP = getMaxP(); // previous month maximum day 31,30....
        // Sunday-first example: with a 31-day previous month and the 1st on a Wednesday (firstDay
        // 4), calMaxP is 28 and the grid starts on the 29th. Otherwise a Sunday 1st counts as 8,
        // so with a 30-day previous month calMaxP is 24 and six leading days start on the 25th.
        if(calendarAttrib.getDisplayDayWeekType() == 0)
        {
            calMaxP = maxP - (firstDay - 1);
        }
        else
        {
            //-- 월요일 체크
            firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
            if (firstDay == 1)
            {
                firstDay =8;

            }
            calMaxP = maxP - (firstDay - 2);
        }
        // day starting from previous month'
        // end days
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);
        // Each pass formats the date and then advances one day, so month and year boundaries roll
        // over on their own.
        for (int n = 0; n < mnthlength; n++)
        {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            dayString.add(itemvalue);

        }
    }

    private int getMaxP()
    {
        int maxP;
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH))
        {
            pmonth.set( (month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        }
        else
        {
            pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }

}
