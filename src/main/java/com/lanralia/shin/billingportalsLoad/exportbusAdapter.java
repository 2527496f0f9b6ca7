/*
 * Lists parties as cards and builds a spreadsheet statement for one party from a server reply.
 * getprint loads the bundled workbook template and stores its first sheet in the shared sheet
 * field. It writes the party's name and GST lines through getvalue, then requests the party's
 * statement entries. The reply handler fills one row per entry plus totals, saves the workbook as
 * <id>.xlsx in the external storage root and opens a send chooser. pops later offers print or send
 * for that same file name, so getprint must have saved the file first.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.AlertDialog;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the list it is given by reference; updateList swaps in another list and redraws.
 */
public class exportbusAdapter extends  RecyclerView.Adapter<exportbusAdapter.ViewHolder>{
    private ArrayList<String> itemNames = new ArrayList<String>();
    List<Partyget> lists;
    private Context context;
    ProgressDialog pDialog;
    /**
     * First sheet of the workbook most recently loaded by getprint; getvalue writes into whichever
     * sheet this holds, so getprint must run before any getvalue call.
     */
    XSSFSheet sheet;
    /**
     * Set by the pops buttons to the party id plus ".xlsx", the same name getprint saves under.
     */
    String outFileName;
    public exportbusAdapter(Context context, ArrayList<Partyget> lists) {
        this.context=context;
        this.lists=lists;
    }

    @Override
    public exportbusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.partycardview,parent,false);
        return new exportbusAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(exportbusAdapter.ViewHolder holder, int position) {
        Partyget partyget=lists.get(position);
        holder.name.setText(partyget.getPartyname());
        // The first character of the party name fills the badge, so an empty name makes substring
        // throw StringIndexOutOfBoundsException.
        String sno=partyget.getPartyname().substring(0,1);
        holder.sno.setText(sno);
        holder.add.setText("GST No:-"+partyget.getGstno());
        holder.tit.setText("Invoice No:-");
        holder.gst.setText(partyget.getBcppn());
        // INVISIBLE hides the menu icon but keeps its space in the card layout.
        holder.cardMenu.setVisibility(View.INVISIBLE);
    }



    @Override
    public int getItemCount() {
        return lists.size();
    }
    public void updateList(List<Partyget> list)
    {
        // Keeps the caller's list itself rather than a copy and rebinds every row.
        lists=list;
        notifyDataSetChanged();
    }

    /**
     * One unchecked item per string in itemNames, in the same order; an empty itemNames gives an empty
     * list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String arrayDataList[] = new String[itemNames.size()];
        arrayDataList = itemNames.toArray(arrayDataList);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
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
     * Looks up each card view once per inflated card, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,sno,add,gst,tit;
        ImageView cardMenu;
        LinearLayout linearLayout;
        public ViewHolder(final View v) {
            super(v);
            name=(TextView) v.findViewById(R.id.partycardname);
            sno=(TextView) v.findViewById(R.id.partycardsno);
            add=(TextView) v.findViewById(R.id.partycardadd);
            linearLayout=(LinearLayout)v.findViewById(R.id.partycardview);
            gst=(TextView)v.findViewById(R.id.partycardgst);
            tit=(TextView)v.findViewById(R.id.partygstname);
            cardMenu=(ImageView)v.findViewById(R.id.cardmenu);
        }

    }


    /**
     * Both buttons point at <ide>.xlsx in the external storage root, the name getprint writes. The
     * file must already exist there before either the print or send chooser can hand it out.
     */
    public void pops(final String ide)
    {


        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Statement of party");

        builder1.setNegativeButton(
                "print",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        outFileName = ide + ".xlsx";
                        prints(outFileName, context);
                    }
                });


        builder1.setPositiveButton(
                "Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        outFileName = ide + ".xlsx";
                        share(outFileName,context);
                    }
                });
        builder1.show();
    }

    /**
     * Each call starts again from the bundled template, so earlier statements leave nothing
     * behind. The declared IOException comes from building the workbook; network and parse
     * failures end as toasts instead.
     */
    public void getprint(final String ids, String name, String gst) throws IOException
    {
        Toast.makeText(context,"please wait ....",Toast.LENGTH_LONG).show();
        InputStream input = context.getResources().openRawResource(R.raw.statment);
        final XSSFWorkbook workbook =new XSSFWorkbook(input);
        sheet=workbook.getSheetAt(0);

        // Indices are zero-based: the name goes into the first cell of the third row and the GST
        // line into the first cell of the fifth. Both cells must exist in the template.
        getvalue(2,0,name);
        getvalue(4,0,"GSTNO:-"+gst);


        // A missing login entry gives an empty username in the query and an Authorization value of
        // just "bearer ".
        SharedPreferences prefs =context. getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String  userName= prefs.getString("username", "");
        final String  tok= prefs.getString("token", "");


        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok +"api/GetPartyStatement?"+"PartyId="+ids+"&Username="+userName
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        response.toString().equals("null");
                        Log.e("delaerdata",response.toString());
                        String  debit,credit,entrydatetime;

                        try {

                            // Each element needs Debit, Credit and EntryDateTime, with Debit and
                            // Credit parseable as floats. Any failure ends the handler with a
                            // toast, nothing written or shared.
                            JSONArray arr =new JSONArray(response);
                            if (arr.length() > 0)
                            {

                                // Entries start at row index 7, one row each, with date, debit and
                                // credit in columns 0 to 2, in the order the array gives them.
                                int j=7;
                                float tc=0,td=0;
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    debit = obj.getString("Debit");
                                    credit=obj.getString("Credit");
                                    entrydatetime=obj.getString("EntryDateTime");

                                    getvalue(j,0,entrydatetime);
                                    getvalue(j,1,debit);
                                    getvalue(j,2,credit);
                                    float dr=Float.parseFloat(debit);
                                    float cr=Float.parseFloat(credit);
                                    td=td+dr;
                                    tc=tc+cr;
                                    j++;

                                }
                                // One blank row follows the entries, then the sums, then the
                                // balance. For example, two entries with debits 100 and 50 and
                                // credits 30 and 0 fill rows 7 and 8. The sums "150.0" and "30.0"
                                // go in row 10, and "Total due" with "120.0" in row 11.
                                getvalue(j+1,1,String.valueOf(td));
                                getvalue(j+1,2,String.valueOf(tc));
                                getvalue(j+2,1,"Total due");
                                getvalue(j+2,2,String.valueOf(td-tc));


                                String fileName=ids+".xlsx";
                                File directory =context.getCacheDir();
                                File file2=new File(directory,fileName);
                                // Saved under the party id at the storage root, the path share and
                                // the pops buttons rebuild from the name.
                                String path = Environment.getExternalStorageDirectory()+"/"+fileName;
                                File file =new File(path);
                                OutputStream os= new FileOutputStream(file.getAbsolutePath());
                                workbook.write(os);
                                os.flush();
                                os.close();
                                // The send chooser opens as soon as the file is written.
                                share(fileName,context);



                            } else {


                                // An empty array writes and shares nothing.
                                Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // Also catches a template row or cell missing for an entry and any
                            // write failure.
                            Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                // Network and HTTP errors end here, with no file written.
                Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
            }
        }
        ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token saved at login is sent as a bearer credential on every statement
                // request.
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }

        };
        // Clears the queue's response cache before enqueueing, so a stored reply cannot stand in
        // for a fresh statement.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);



    }




    /**
     * Writes text into an existing cell, even for numbers. getRow or getCell returns null for a
     * row or cell absent from the template, which leads to a NullPointerException.
     */
    public void getvalue(int i,int j,String get)
    {
        Row row=sheet.getRow(i);
        Cell sx=row.getCell(j);
        sx.setCellValue(get);
    }




    /**
     * The file at the storage root goes out as a content Uri of the app's FileProvider; the file
     * must already exist there.
     */
    public void share(String outFileName, Context context)
    {
        Uri path = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+"/"+ outFileName));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The generic binary type lets any app that accepts a stream be offered.
        intent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(intent,context.getResources().getText(R.string.send_to)));
    }


    /**
     * The same Uri is sent both as the data Uri and as the stream extra.
     */
    public void prints(String outFileName, Context context)
    {
        Uri path = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+"/"+ outFileName));
        Intent intent = new Intent();
        // VIEW with the XLSX type offers apps that can open the workbook, under the print_to
        // chooser title.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.setDataAndType(path,FileUtils.XLSX);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent,context.getResources().getText(R.string.print_to)));
    }

}
