/*
 * Lists parties with their due amounts as cards and builds a spreadsheet statement for one party
 * from the server. getprint fills a fresh copy of the bundled template's first sheet, held in the
 * sheet field, with name and GST lines through getvalue. It then requests the party's entries; the
 * reply handler writes entry rows and totals, saves <id>.xlsx at the external storage root and
 * opens a send chooser. pops offers print or send for that same file, so getprint must have
 * written it first.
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
 * Works on the list it receives without copying it; updateList replaces it.
 */
public class exportdebitors_Adapter extends  RecyclerView.Adapter<exportdebitors_Adapter.ViewHolder>{
    private ArrayList<String> itemNames = new ArrayList<String>();
    List<Partyget> lists;
    private Context context;
    ProgressDialog pDialog;
    /**
     * Set only by getprint to its template's first sheet and read by getvalue, so getvalue cannot
     * run before a getprint call.
     */
    XSSFSheet sheet;
    /**
     * Holds <ide>.xlsx once a pops button is pressed.
     */
    String outFileName;
    public exportdebitors_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context=context;
        this.lists=lists;
    }

    @Override
    public exportdebitors_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.partycardview,parent,false);
        return new exportdebitors_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(exportdebitors_Adapter.ViewHolder holder, int position) {
        Partyget partyget=lists.get(position);
        holder.name.setText(partyget.getPartyname());
        // The badge shows the first character of the party name; substring throws if the name is
        // empty.
        String sno=partyget.getPartyname().substring(0,1);
        holder.sno.setText(sno);
        // This card shows the due label with getBcppn and puts the GST number in the gst view.
        holder.add.setText("Due:-"+partyget.getBcppn());
        holder.gst.setText(partyget.getGstno());
        // The menu icon is hidden but keeps its layout space.
        holder.cardMenu.setVisibility(View.INVISIBLE);
    }



    @Override
    public int getItemCount() {
        return lists.size();
    }
    public void updateList(List<Partyget> list)
    {
        // Stores the given list itself and redraws all rows.
        lists=list;
        notifyDataSetChanged();
    }

    /**
     * Maps each itemNames string to an unchecked item, preserving order; no strings gives no items.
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
     * Resolves the card's views once, so onBindViewHolder only assigns values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,sno,add,gst;
        ImageView cardMenu;
        LinearLayout linearLayout;
        public ViewHolder(final View v) {
            super(v);
            name=(TextView) v.findViewById(R.id.partycardname);
            sno=(TextView) v.findViewById(R.id.partycardsno);
            add=(TextView) v.findViewById(R.id.partycardadd);
            linearLayout=(LinearLayout)v.findViewById(R.id.partycardview);
            gst=(TextView)v.findViewById(R.id.partycardgst);
            cardMenu=(ImageView)v.findViewById(R.id.cardmenu);
        }

    }


    /**
     * Print and Send both resolve <ide>.xlsx at the external storage root. That is where getprint
     * saves, so the file has to be written before either choice works.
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
     * Reloads the template on every call, so no earlier statement's cells remain. Building the
     * workbook is what can throw IOException; request and parse failures are shown as toasts.
     */
    public void getprint(final String ids, String name, String gst) throws IOException
    {
        Toast.makeText(context,"please wait ....",Toast.LENGTH_LONG).show();
        InputStream input = context.getResources().openRawResource(R.raw.statment);
        final XSSFWorkbook workbook =new XSSFWorkbook(input);
        sheet=workbook.getSheetAt(0);

        // Zero-based indices: the third row's first cell gets the name and the fifth row's first
        // cell the GST line. The template must contain both.
        getvalue(2,0,name);
        getvalue(4,0,"GSTNO:-"+gst);


        // Values saved at login; absent ones become empty strings in the query and the header.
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

                            // A non-array reply, a missing key or a non-numeric Debit or Credit
                            // stops processing with a toast, and no file is saved.
                            JSONArray arr =new JSONArray(response);
                            if (arr.length() > 0)
                            {

                                // The first entry lands in row index 7 and each later entry one
                                // row lower, with columns date, debit, credit.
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
                                // After a blank row come the sums, then the balance debit minus
                                // credit. For example, with three entries of debit 40 and credit
                                // 10 each, rows 7 to 9 are filled and j ends at 10. Row 11 gets
                                // "120.0" and "30.0", and row 12 "Total due" and "90.0".
                                getvalue(j+1,1,String.valueOf(td));
                                getvalue(j+1,2,String.valueOf(tc));
                                getvalue(j+2,1,"Total due");
                                getvalue(j+2,2,String.valueOf(td-tc));


                                String fileName=ids+".xlsx";
                                File directory =context.getCacheDir();
                                File file2=new File(directory,fileName);
                                // Written at the storage root under the party id, matching the
                                // path share and pops build.
                                String path = Environment.getExternalStorageDirectory()+"/"+fileName;
                                File file =new File(path);
                                OutputStream os= new FileOutputStream(file.getAbsolutePath());
                                workbook.write(os);
                                os.flush();
                                os.close();
                                // Sharing starts right after the write, with no second step.
                                share(fileName,context);



                            } else {


                                // An empty reply array leaves no file.
                                Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // A template row or cell missing below the entries lands here as well,
                            // as do write errors.
                            Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                // Transport or HTTP failures show a toast and write nothing.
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
                // Sends the saved token as a bearer credential with each request.
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }

        };
        // Emptying the response cache before adding the request keeps an earlier stored reply from
        // being returned.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);



    }




    /**
     * Sets a cell's text; the row and cell must already exist in the template, since a null from
     * getRow or getCell ends in a NullPointerException.
     */
    public void getvalue(int i,int j,String get)
    {
        Row row=sheet.getRow(i);
        Cell sx=row.getCell(j);
        sx.setCellValue(get);
    }




    /**
     * Builds the stream Uri from the storage path through the app's FileProvider; the named file
     * must be there.
     */
    public void share(String outFileName, Context context)
    {
        Uri path = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+"/"+ outFileName));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The octet-stream type lets any app that takes a stream appear in the chooser.
        intent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(intent,context.getResources().getText(R.string.send_to)));
    }


    /**
     * Offers viewers for the saved workbook, passing its Uri as both data and stream.
     */
    public void prints(String outFileName, Context context)
    {
        Uri path = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+"/"+ outFileName));
        Intent intent = new Intent();
        // ACTION_VIEW with the XLSX type lists apps that can open the workbook, under the print_to
        // title.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.setDataAndType(path,FileUtils.XLSX);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent,context.getResources().getText(R.string.print_to)));
    }

}
