/*
 * Shows each party as a card with its initial, the amount labelled "Paid" and its GST number, and
 * a tap on a card opens IncomeStatement. A second path builds a spreadsheet statement. getprint
 * loads a bundled xlsx template into the shared sheet field and writes the name and GST into it.
 * It then fetches the party's entries with Volley, and the response callback fills the rows, adds
 * totals, saves the workbook to external storage as "<id>.xlsx" and opens pops. The PRINT and SEND
 * buttons in pops pass that same file name to prints or share, which turn it into a URI and start
 * a chooser.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provide views to RecyclerView with data from lists.
 */
public class IncomeReportRecParty_Adapter extends RecyclerView.Adapter<IncomeReportRecParty_Adapter.ViewHolder> {
    /**
     * Caption strings that getInitViewItemDtoList turns into list item objects.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();
    /**
     * Parties shown as cards. onBindViewHolder reads it by position, getItemCount gives its size,
     * and updateList replaces it as a whole.
     */
    List<Partyget> lists;
    private Context context;

    /**
     * Template sheet being filled. getprint assigns it and getvalue writes through it, so getvalue
     * must not run before getprint has loaded a workbook.
     */
    XSSFSheet sheet;
    /**
     * File name chosen by a pops button just before it is handed to prints or share.
     */
    String outFileName;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public IncomeReportRecParty_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.partycardview, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The party is final so that the click listeners created below can capture it.
        final Partyget movie = lists.get(position);
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        viewHolder.name.setText(movie.getPartyname());
        String nam = movie.getPartyname();
        // The first character of the party name becomes the card's initial; an empty name makes
        // substring throw here.
        String strNew = nam.substring(0, 1);
        viewHolder.sno.setText(strNew);
        // The card's amount line shows the party's debit value under the label "Paid".
        viewHolder.add.setText("Paid:-" + movie.getDebit());
        viewHolder.gst.setText(movie.getGstno());
        viewHolder.asss.setVisibility(View.INVISIBLE);
        // The click runs getprint with this party's id, name and GST number.
        viewHolder.asss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getprint declares IOException only for reading the template; request
                    // failures are handled in its own error listener.
                    getprint(movie.getId(), movie.getPartyname(),movie.getGstno());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // A tap anywhere on the card opens the statement screen, passing the party's id, name and
        // GST under the keys "id", "name" and "gst".
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, IncomeStatement.class);
                intent.putExtra("id", movie.getId());
                intent.putExtra("name", movie.getPartyname());
                intent.putExtra("gst", movie.getGstno());
                context.startActivity(intent);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, gst;
        public TextView sno;
        public TextView add;

        LinearLayout linearLayout;
        ImageView asss;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.partycardname);
            sno = (TextView) v.findViewById(R.id.partycardsno);
            add = (TextView) v.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) v.findViewById(R.id.partycardview);
            gst = (TextView) v.findViewById(R.id.partycardgst);
            asss = (ImageView) v.findViewById(R.id.cardmenu);

        }
    }


    /**
     * The given list is kept by reference, not copied, and notifyDataSetChanged makes every
     * visible card rebind from it.
     */
    public void updateList(List<Partyget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // toArray fills this presized array and returns it, so the loop sees the captions in list
        // order.
        String itemCaptionStringArray[] = new String[itemTexts.size()];

        // Convert item text list to array.
        itemCaptionStringArray = itemTexts.toArray(itemCaptionStringArray);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        // Each caption becomes one unchecked item, in the same order; an empty itemTexts gives an
        // empty list.
        for (String color : itemCaptionStringArray) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(color);
            ret.add(dto);
        }

        return ret;
    }


    // Offers to print or send the generated statement file.
    public void pops(final String ide) {
        final Dialog popUp = new Dialog(context);
        popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUp.setContentView(R.layout.partypopup);
        // A full-screen window with a transparent background, so only the layout's own content is
        // drawn.
        popUp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUp.setCancelable(true);
        // The back button closes the dialog, but a touch outside it does not.
        popUp.setCanceledOnTouchOutside(false);
        Button printButton = (Button) popUp.findViewById(R.id.updategst);
        Button sendButton = (Button) popUp.findViewById(R.id.updatesatus);
        // The layout's two buttons are relabelled here as PRINT and SEND.
        printButton.setText("PRINT");
        sendButton.setText("SEND");
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the name the same way getprint named the saved file, so both buttons
                // point at the file just written.
                outFileName = ide + ".xlsx";
                prints(outFileName,context);

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outFileName = ide + ".xlsx";
                share(outFileName,context);

            }
        });


        popUp.show();
    }


    // Fills the statement template with the party's entries and saves it to external storage.
    public void getprint(final String ids, final String name, String gstno) throws IOException {

        // The wait screen goes up before the template loads. It is dismissed after the file is
        // written and the PRINT/SEND dialog is shown, or when the statement cannot be made.
        final Dialog shippingDialogs = new Dialog(context);
        // The wait screen uses the same full-screen, transparent setup as pops.
        shippingDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogs.setContentView(R.layout.waitscreen);
        shippingDialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogs.setCancelable(true);
        shippingDialogs.setCanceledOnTouchOutside(false);
        shippingDialogs.show();
        // A new workbook is read from the raw resource on every call, so each statement starts
        // from an unfilled template.
        InputStream inp = context.getResources().openRawResource(R.raw.statment);
        final XSSFWorkbook wb = new XSSFWorkbook(inp);

        // Only the first sheet is used. Zero-based row 2, column 0 takes the name, and row 4 takes
        // the GST label.
        sheet = wb.getSheetAt(0);
        getvalue(2, 0, name);
        getvalue(4, 0, "GSTNO:-"+gstno);
        SharedPreferences sharedPreferencessuse = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        // The user name saved under "LOGINss"; it is an empty string if none was stored.
        final String username = sharedPreferencessuse.getString("username", "");
        // Both query values go through Uri.encode, so spaces or '&' in an id or user name do not
        // split the query string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURL1 + "GetPartyStatement?PartyId=" + Uri.encode(ids) + "&Username=" + Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("delaerdata", response.toString());

                        // Entry rows start at zero-based row 7, below the header cells filled
                        // above.
                        int rowinitalizes = 7;
                        try {
                            JSONArray jsonArray12 = new JSONArray(response.toString());

                            // An empty array writes no file and shows "notinserted".
                            if (jsonArray12.length() > 0) {
                                float dbs = 0, crs = 0;
                                // Every entry needs Debit, Credit and EntryDateTime. Debit and
                                // Credit must parse as floats. If one is missing or not numeric,
                                // the exception ends the loop, no file is written and "Failed" is
                                // shown.
                                for (int i = 0; i < jsonArray12.length(); i++) {
                                    JSONObject jsonObject12 = (JSONObject) jsonArray12.get(i);
                                    String debit = jsonObject12.getString("Debit");
                                    String credit = jsonObject12.getString("Credit");
                                    String dated = jsonObject12.getString("EntryDateTime");

                                    // The date goes in column 0, debit in column 1 and credit in
                                    // column 2. They are written as text before being parsed for
                                    // the totals.
                                    getvalue(rowinitalizes, 0, dated);
                                    getvalue(rowinitalizes, 1, debit);
                                    getvalue(rowinitalizes, 2, credit);

                                    float debitValue = Float.parseFloat(debit);
                                    float creditValue = Float.parseFloat(credit);
                                    dbs = dbs + debitValue;
                                    crs = crs + creditValue;
                                    rowinitalizes++;
                                }
                                // One blank row follows the last entry. For example, three entries
                                // fill rows 7 to 9, so after the loop the counter is 10, the sums
                                // go in row 11, and "Total due" goes in row 12.
                                rowinitalizes++;
                                getvalue(rowinitalizes, 1, String.valueOf(dbs));
                                getvalue(rowinitalizes, 2, String.valueOf(crs));
                                rowinitalizes++;
                                getvalue(rowinitalizes, 1, "Total due");
                                // The balance is total debit minus total credit. For example,
                                // debits 100 and 50 with credits 30 and 0 give 150.0 and 30.0, so
                                // the total is 120.0.
                                float tot = dbs - crs;
                                getvalue(rowinitalizes, 2, String.valueOf(tot));
                                // This local name hides the field. It is built from the party id,
                                // the same way pops builds it.
                                String outFileName = ids + ".xlsx";
                                File filepath = context.getCacheDir();
                                File file = new File(filepath, outFileName);
                                // The workbook is saved in the root of external storage; share and
                                // prints build this same path.
                                String files = Environment.getExternalStorageDirectory() + "/" + outFileName;
                                File myfile = new File(files);
                                FileOutputStream output = new FileOutputStream(myfile.getAbsolutePath());
                                wb.write(output);
                                output.flush();
                                output.close();
                                // The PRINT/SEND dialog is opened before the wait screen is
                                // closed.
                                pops(ids);
                                shippingDialogs.dismiss();

                            } else {

                                shippingDialogs.dismiss();
                                Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            shippingDialogs.dismiss();
                            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialogs.dismiss();
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }

        }
        );
        // The whole Volley cache is cleared before queuing, so this GET is not answered from an
        // earlier cached response.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);


    }


    // Writes a value into an existing cell of the statement sheet.
    public void getvalue(int indexcount, int column, String value1) {

        // getRow and getCell return null when the template has no such row or cell, and this
        // method then throws a NullPointerException. Inside onResponse, that exception is caught
        // and shows "Failed".
        Row row1 = sheet.getRow(indexcount);
        Cell cell1 = row1.getCell(column);
        cell1.setCellValue(value1);
    }


    /**
     * Offers the saved file to other apps with ACTION_SEND. The content URI comes from
     * FileUtils.shareUri, and the receiver is granted read access to it.
     */
    public void share(String name,Context context) {
        String outFileName = name;
        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + outFileName));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A generic binary type, so any app that accepts files can be chosen.
        share.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
    }



    /**
     * Opens the saved file with ACTION_VIEW, typed as FileUtils.XLSX so that apps able to show
     * spreadsheets are offered. The chooser is titled from R.string.print_to.
     */
    public void prints(String name,Context context) {
        String outFileName = name;
        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + outFileName));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_VIEW);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setDataAndType(uri, FileUtils.XLSX);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.print_to)));
    }


}
