/*
 * Shows a list of Partyget records as cards with each party's name, first letter, received amount
 * and GST number; tapping a card opens StatementActivity for that party. The card's menu handler
 * builds an Excel statement. It loads the bundled "statment" workbook template, fills in header
 * cells, fetches the party's entries over Volley and writes dates, debits, credits and totals into
 * the first sheet. It then saves the workbook to external storage as "<id>.xlsx" and opens a
 * dialog to view or send that file. getprint must assign the shared sheet field before any
 * getvalue call.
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
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportRecParty_Adapter extends RecyclerView.Adapter<ReportRecParty_Adapter.ViewHolder> {

    /**
     * Read only by getInitViewItemDtoList; it starts empty, and being private it can be filled
     * only from inside this class.
     */
    private ArrayList<String> itemNames = new ArrayList<String>();
    private Context context;
    String outFileName;
    /**
     * Sheet being filled for the current statement; getprint assigns it from the template and
     * getvalue writes into it, so calling getvalue first throws a NullPointerException.
     */
    XSSFSheet sheet;
    /**
     * Backing data for every row; updateList replaces this reference as a whole.
     */
    List<Partyget> lists;

    /**
     * Keeps the caller's list reference as given rather than building a new list.
     */
    public ReportRecParty_Adapter(Context context,ArrayList<Partyget> userList) {
        this.context = context;
        this.lists = userList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View listItem= LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false);
        ReportRecParty_Adapter.ViewHolder viewHolder = new ReportRecParty_Adapter.ViewHolder(listItem);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes lists directly, so the list must not shrink without a notify;
        // updateList handles that by notifying.
        final Partyget movie = lists.get(position);
        holder.name.setText(movie.getPartyname());
        String name = movie.getPartyname();
        // The first character becomes the avatar letter, e.g. "Shop" gives "S"; an empty name
        // would throw StringIndexOutOfBoundsException here.
        String forSNo = name.substring(0,1);
        holder.sno.setText(forSNo);
        holder.add.setText("Recived:-"+movie.getCredit());
        holder.gst.setText(movie.getGstno());
        // INVISIBLE hides the icon but keeps its layout space, so the card's other views do not
        // shift.
        holder.menu.setVisibility(View.INVISIBLE);
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getprint can throw IOException while reading the template; here it is only
                    // printed, so no message is shown to the user.
                    getprint(movie.getId(),movie.getPartyname(),movie.getGstno());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the party's id, name and GST number under the keys "id", "name" and
                // "gst".
                Intent intent = new Intent(context,StatementActivity.class);
                intent.putExtra("id",movie.getId());
                intent.putExtra("name",movie.getPartyname());
                intent.putExtra("gst",movie.getGstno());
                context.startActivity(intent);



            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding a row does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder   {

        public TextView name;
        public TextView sno;
        public TextView add;
        LinearLayout linearLayout;
        public TextView gst;
        ImageView menu;

        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.partycardname);
            this.sno = (TextView)itemView.findViewById(R.id.partycardsno);
            this.add = (TextView) itemView.findViewById(R.id.partycardadd);
            this.linearLayout = (LinearLayout)itemView.findViewById(R.id.partycardview);
            this.gst  = (TextView) itemView.findViewById(R.id.partycardgst);
            this.menu = (ImageView) itemView.findViewById(R.id.cardmenu);

        }


    }

    /**
     * Swaps the list and rebinds every visible row, since notifyDataSetChanged does no diffing.
     */
    public void updateList(List<Partyget> list){
        lists = list;
        notifyDataSetChanged();
    }


    // Initialize.
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        // Builds one unchecked DTO per name, in list order; an empty itemNames list gives an empty
        // result.
        String []strArr = itemNames.toArray(new String[itemNames.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        int length = strArr.length;
        for(int i=0;i<length;i++)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(strArr[i]);

            ret.add(dto);
        }

        return ret;
    }



        /**
         * Shows a full-screen transparent dialog whose two buttons are relabelled PRINT and SEND.
         * Both build the same name that getprint writes, e.g. id "15" gives "15.xlsx". Back closes
         * the dialog, but a touch outside it does not.
         */
        public void pops(String ide){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.partypopup);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);


        final Button print = (Button)d.findViewById(R.id.updategst);
        final Button share = (Button)d.findViewById(R.id.updatesatus);
        print.setText("PRINT");
        share.setText("SEND");



         print.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 outFileName = ide+".xlsx";
                 prints(outFileName,context);

             }
         });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outFileName = ide+".xlsx";
                share(outFileName,context);

            }
        });


        d.show();

    }

    /**
     * Fills the template's header cells, then requests the party's statement and fills the body in
     * the response callback. The wait dialog stays up until the callback dismisses it on success,
     * on an empty result or on any error.
     */
    public void getprint(String ids,final String partyName, final String gstNo) throws IOException {


        final Dialog progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(com.lanralia.shin.billingportalsLoad.R.layout.waitscreen);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The template is opened and parsed on the calling thread before the request is sent; the
        // listener captures the workbook and writes it once the response arrives.
        InputStream inp = context.getResources().openRawResource(com.lanralia.shin.billingportalsLoad.R.raw.statment);

        XSSFWorkbook workbook=new XSSFWorkbook(inp);
        sheet = workbook.getSheetAt(0);
        // The party name goes to row 2, column 0 and the GST line to row 4, column 0; both cells
        // must already exist in the template because getvalue never creates rows or cells.
        getvalue(2,0,partyName);
        getvalue(4,0,"GSTNO:-"+gstNo);

        SharedPreferences prefrence = context.getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        // The username comes from the "LOGINss" preferences and is an empty string if it was never
        // stored.
        String username = prefrence.getString("username", "");

        // The query is built by plain concatenation, e.g. id 15 and user "abc" give
        // "...GetPartyStatement?PartyId=15&Username=abc".
        String url = AppCommonUrl.commonURL1 + "GetPartyStatement?PartyId="+ids+"&Username="+username+"";


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response.toString().equals("null");
                        Log.e("delaerdata",response.toString());
                        try {
                            // BigDecimal adds the decimal strings exactly, with no floating-point
                            // rounding.
                            BigDecimal totalDebit = BigDecimal.ZERO;
                            BigDecimal totalCredit = BigDecimal.ZERO;

                            JSONArray array = new JSONArray(response.toString());
                            if (array.length() > 0) {
                                // Entries fill the sheet from row index 7 downward, one row each,
                                // in the order the server returns them.
                                int row  = 7;


                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject lead = (JSONObject) array.get(i);

                                    String debit = lead.getString("Debit");
                                    String credit = lead.getString("Credit");
                                   String entryDateTime = lead.getString("EntryDateTime");


                                    getvalue(row,0,entryDateTime);
                                    getvalue(row,1,debit);
                                    getvalue(row,2,credit);
                                    // A non-numeric Debit or Credit throws NumberFormatException
                                    // here; the outer catch then shows "Error" and no file is
                                    // written.
                                    BigDecimal debits = new BigDecimal(debit);
                                    BigDecimal credits = new BigDecimal(credit);

                                    totalDebit=totalDebit.add(debits);
                                    totalCredit=totalCredit.add(credits);

                                    row++;

                                }

                                // Leaves one blank row before the totals. For example, three
                                // entries fill rows 7 to 9, the sums go on row 11 and "Total due"
                                // on row 12. Debits 100, 0, 50 and credits 0, 80, 0 give sums of
                                // 150 and 80 and a due amount of 70.
                                row++;

                                getvalue(row,1,String.valueOf(totalDebit));
                                getvalue(row,2,String.valueOf(totalCredit));

                                row++;

                                getvalue(row,1,"Total due");
                                getvalue(row,2,String.valueOf(totalDebit.subtract(totalCredit)));

                                String excelFileName = ids+".xlsx";

                                File file  = new File(context.getCacheDir(),excelFileName);
                                // share and prints rebuild this same external-storage path from
                                // the file name alone, so the two must stay in step.
                                final String externlfilepath =   Environment.getExternalStorageDirectory()+"/"+ excelFileName;
                                final File file1 = new File(externlfilepath);
                                OutputStream fileOutputStream = new FileOutputStream(file1.getAbsolutePath());

                                workbook.write(fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();





                                // The dialog opens only after the stream is closed, so its buttons
                                // find a complete file.
                                pops(ids);


                                progressDialog.dismiss();


                            } else {

                                // An empty array produces no file, only a short toast.
                                progressDialog.dismiss();
                                Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        }  catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                progressDialog.dismiss();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // The whole Volley cache is cleared before queuing, so this GET is not answered from a
        // cached response.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Writes the value as text into an existing cell of the current sheet, which means totals are
     * stored as text, not numbers. getRow or getCell returns null for a missing row or cell, which
     * leads to a NullPointerException.
     */
    public void getvalue(int row,int cell,String value){
        Row row1 = sheet.getRow(row);
        Cell cell1 = row1.getCell(cell);
        cell1.setCellValue(value);

    }



    /**
     * Sends the file through an ACTION_SEND chooser, using a content Uri from FileUtils.shareUri.
     * The read-permission flag lets the receiving app open the Uri, and the generic octet-stream
     * type lets any app that accepts files appear.
     */
    public void share(String name, Context context) {

        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" +name));

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setType("application/octet-stream");
        context.startActivity(
                Intent.createChooser(sharingIntent, context.getResources().getText(R.string.send_to)));

    }


    /**
     * Opens the file through an ACTION_VIEW chooser; setting the data with the FileUtils.XLSX type
     * limits the list to apps that handle that type. The same Uri is also attached as
     * EXTRA_STREAM.
     */
    public void prints(String name, Context context){
        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" +name));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_VIEW);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setDataAndType(uri, FileUtils.XLSX);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(
                Intent.createChooser(sharingIntent, context.getResources().getText(R.string.print_to)));
    }


}
