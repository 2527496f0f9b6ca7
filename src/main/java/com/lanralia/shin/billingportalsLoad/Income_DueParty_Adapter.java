/*
 * Shows Partyget records as party cards in a RecyclerView and builds a party statement
 * spreadsheet. onBindViewHolder fills each card and wires two taps: the menu icon opens
 * IncomeStatement and the card body opens IncomemakePayment, each with that row's fields. getprint
 * opens the raw statement template into the shared sheet field and writes the party header. It
 * then fetches the statement rows over Volley, fills the sheet from row 7, saves it to the
 * external storage root and hands it to share. pops offers print or send for a file named from an
 * id, which share and prints look up in that same root.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class Income_DueParty_Adapter extends RecyclerView.Adapter<Income_DueParty_Adapter.ViewHolder> {
    private Context context;
    private ArrayList<String> itemTexts = new ArrayList<String>();
    /**
     * Backing rows for the cards; updateList swaps in a new reference, so the constructor's list
     * is only shown until the first update.
     */
    List<Partyget> lists;
    ProgressDialog pDialog;
    /**
     * Set by the pops dialog buttons to the id plus ".xlsx" before printing or sending; getprint
     * uses its own local variable of the same name.
     */
    String outFileName;
    /**
     * First sheet of the workbook opened by getprint; getvalue writes into it, so getvalue must
     * only run after getprint has assigned it.
     */
    XSSFSheet sheet;

    public Income_DueParty_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.partycardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so both click listeners below capture this row's record rather than
        // whatever the holder is later rebound to.
        final Partyget movie = lists.get(position);
        holder.name.setText(movie.getPartyname());
        // The first character of the party name is shown as an initial badge; an empty name makes
        // substring(0,1) throw.
        String sub = movie.getPartyname().substring(0,1);
        holder.sno.setText(sub);
        holder.add.setText("Due:-"+movie.getBcppn());
        holder.gst.setText(movie.getGstno());

        // The menu icon opens the statement screen with the id, name and GST number, without the
        // new-task flag used by the card tap.
        holder.asss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IncomeStatement.class);
                intent.putExtra("id", movie.getId());
                intent.putExtra("name", movie.getPartyname());
                intent.putExtra("gst", movie.getGstno());
                context.startActivity(intent);
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IncomemakePayment.class);
                intent.putExtra("name", movie.getPartyname());
                intent.putExtra("gstNo", movie.getGstno());
                intent.putExtra("id",movie.getId());
                intent.putExtra("debit",movie.getBcpe());
                intent.putExtra("credit",movie.getBcpn());
                intent.putExtra("due",movie.getBcppn());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts the current list, so after updateList the count follows the filtered list.
        return lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sno, add, gst;
        LinearLayout linearLayout;
        ImageView asss;


        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.partycardname);
            sno = itemView.findViewById(R.id.partycardsno);
            add = itemView.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.partycardview);
            gst = itemView.findViewById(R.id.partycardgst);
            asss = itemView.findViewById(R.id.cardmenu);
        }
    }



    /**
     * Stores the given list reference and redraws every row; callers restore the full list by
     * passing it back the same way.
     */
    public void updateList(List<Partyget> list){
        lists = list;
        notifyDataSetChanged();
    }

    /**
     * Wraps each string of itemTexts, in order, in an unchecked ListViewItemDTO; an empty
     * itemTexts gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String arrayDataList[] = itemTexts.toArray(new String[itemTexts.size()]);

        List<ListViewItemDTO> ret  = new ArrayList<ListViewItemDTO>();

        for(String dataItem : arrayDataList)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(dataItem);
            ret.add(dto);
        }
        return ret;
    }
    /**
     * Both buttons build the same name, id + ".xlsx", so the file must already exist in the
     * external storage root (as getprint writes it for that id). "print" opens it for viewing and
     * "Send" offers it to other apps.
     */
    public void pops(final String ide){
        final android.app.AlertDialog.Builder builder = new
                android.app.AlertDialog.Builder(context);
        builder.setTitle("Statement of party");
        builder.setNegativeButton("print", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                outFileName = ide+".xlsx";
                prints(outFileName, context);

            }


        });

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                outFileName = ide+".xlsx";
                share(outFileName, context);

            }
        });
        builder.show();
    }


    /**
     * The toast appears at once, but the sheet is only filled and shared in the asynchronous
     * response. The template is opened first, so an IOException from the raw resource reaches the
     * caller before any request is sent.
     */
    public void getprint(final String ids, final String partyName, final String gstNo) throws IOException {
        Toast.makeText(context, "please wait ....", Toast.LENGTH_LONG).show();
        InputStream myInput = context.getResources().openRawResource(R.raw.statment);
        final XSSFWorkbook myWorkBook = new XSSFWorkbook(myInput);
        sheet = myWorkBook.getSheetAt(0);
        // The header goes into rows 2 and 4 of column 0; those rows and cells must exist in the
        // template, since getvalue does not create them.
        getvalue(2,0,partyName);
        getvalue(4,0,"GSTNO:-"+gstNo);
        SharedPreferences preferences = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String user = preferences.getString("username","");
        // The party id and the username stored in the LOGINss preferences are URI-encoded as query
        // parameters.
        StringRequest postRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURL1 + "GetPartyStatement?PartyId="+Uri.encode(ids)+"&Username="+Uri.encode(user),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        response.toString().equals("null");
                        Log.e("delaerdata", response.toString());
                        try {
                            // Statement entries start at row 7 of the template, below the header
                            // block.
                            int rows = 7;

                            JSONArray jsonObjVal = new JSONArray(response);
                            if (jsonObjVal.length() > 0) {
                                // Running totals: d sums the Debit fields and c sums the Credit
                                // fields.
                                float d = 0, c = 0;
                                for (int i = 0; i < jsonObjVal.length(); i++) {


                                    JSONObject c1 = (JSONObject) jsonObjVal.get(i);

                                    String debit = c1.getString("Debit");

                                    String credit = c1.getString("Credit");

                                    String date = c1.getString("EntryDateTime");

                                    getvalue(rows, 0, date);
                                    getvalue(rows, 1, debit);
                                    getvalue(rows, 2, credit);
                                    rows++;
                                    // A Debit or Credit value that is not numeric throws here; the
                                    // catch shows "Failed" and no file is written or shared.
                                    float debitValue = Float.parseFloat(debit);
                                    float creditValue = Float.parseFloat(credit);
                                    d += debitValue;
                                    c += creditValue;


                                }
                                // One blank row separates entries from totals. Example with
                                // entries at rows 7–9: rows is 10 after the loop, the totals go to
                                // row 11 and "Total due" to row 12. Debits 100 and 50 with credit
                                // 30 give 150.0, 30.0 and a due of 120.0.
                                rows += 1;
                                getvalue(rows, 1, String.valueOf(d));
                                getvalue(rows, 2, String.valueOf(c));
                                rows += 1;
                                getvalue(rows, 1, "Total due");
                                getvalue(rows, 2, String.valueOf(d - c));
                                String fileName = ids + ".xlsx";
                                File file = context.getCacheDir();

                                File myFile1 = new File(file, fileName);

                                // The workbook is written to the external storage root, which is
                                // the same path share and prints build from the bare file name.
                                String outFileName = Environment.getExternalStorageDirectory() + "/" + fileName;
                                File shareFile = new File(outFileName);
                                FileOutputStream outFile = new FileOutputStream(shareFile.getAbsolutePath());
                                myWorkBook.write(outFile);
                                outFile.flush();
                                outFile.close();
                                share(fileName, context);

                            } else {
                                // An empty array writes and shares nothing.
                                Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Clearing the Volley cache makes the GET fetch a fresh statement instead of a cached
        // answer.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(postRequest);
    }



    /**
     * Overwrites an existing cell with a string. POI's getRow returns null for a row missing from
     * the template, so an absent row or cell ends in a NullPointerException.
     */
    public void getvalue(int r, int c, String s) {
        XSSFRow row = sheet.getRow(r);
        Cell cell = row.getCell(c);
        cell.setCellValue(s);
    }


    /**
     * Sends the file as a generic binary stream through a chooser, with read permission granted on
     * the URI from FileUtils.shareUri.
     */
    public void share(String shareName, Context context) {

        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + shareName));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
    }

    /**
     * Opens the same file with ACTION_VIEW and the FileUtils.XLSX type, so the chooser lists apps
     * that can display a spreadsheet.
     */
    public void prints(String shareName, Context context) {

        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + shareName));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_VIEW);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setDataAndType(uri, FileUtils.XLSX);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.print_to)));
    }

}
