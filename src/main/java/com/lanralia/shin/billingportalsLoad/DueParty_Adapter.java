/*
 * Lists parties with their dues in a RecyclerView and exports one party's statement as a
 * spreadsheet. Each card shows the name, its first letter, the due amount and the GST number;
 * tapping the card opens the payment screen with the party's figures, and the menu icon opens the
 * statement screen. getprint loads a workbook template into the sheet field, fetches the party's
 * entries from the server, and writes them plus totals through getvalue. It then saves the
 * workbook to external storage as the id followed by .xlsx and calls share. pops opens a file by
 * that same name for viewing or sending, so getprint must have written it first.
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class DueParty_Adapter extends RecyclerView.Adapter<DueParty_Adapter.ViewHolder> {

    private ArrayList<String> itemTexts = new ArrayList<String>();
    private Context context;
    ProgressDialog pDialog;
    /**
     * First sheet of the workbook opened by getprint; getvalue writes into it, so getvalue can run
     * only after getprint has set it.
     */
    XSSFSheet sheet;
    String outFileName;


    List<Partyget> lists = new ArrayList<>();

    /**
     * The caller's list is kept as it is, not copied, so changes the caller makes to it show after
     * the next notify.
     */
    public DueParty_Adapter(Context context, ArrayList<Partyget> locationSales) {
        this.context = context;
        this.lists = locationSales;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Partyget movie = lists.get(position);


        holder.name.setText(movie.getPartyname());

        // The first character of the name serves as the avatar letter; an empty or null party name
        // throws here.
        String initial = movie.getPartyname().substring(0,1);

        holder.initial.setText(initial);

        holder.add.setText("Due:-" +movie.getBcppn());

        holder.gst.setText(movie.getGstno());

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(context,StatementActivity.class);
                i.putExtra("id",movie.getId());
                i.putExtra("name",movie.getPartyname());
                i.putExtra("gst",movie.getGstno());
                context.startActivity(i);
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(context,makePayment.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not
                // an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                i.putExtra("name",movie.getPartyname());
                i.putExtra("gstNo",movie.getGstno());
                i.putExtra("id",movie.getId());
                // The debit, credit and due extras carry the party's bcpe, bcpn and bcppn values
                // as they stand.
                i.putExtra("debit",movie.getBcpe());
                i.putExtra("credit",movie.getBcpn());
                i.putExtra("due",movie.getBcppn());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {


        return lists.size();
    }

    public void updateList(List<Partyget> cancels) {
        // The new list reference replaces the old one, and every row is redrawn without diffing.
        lists = cancels;
        notifyDataSetChanged();
    }

    /**
     * Builds one unchecked DTO per itemTexts entry, in the same order.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] arr = itemTexts.toArray(new String[itemTexts.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for (String str : arr) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(str);
            ret.add(dto);
        }
        return ret;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name,initial,add,gst;
        LinearLayout linearLayout;
        ImageView menu;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.partycardname);
            initial = (TextView) itemView.findViewById(R.id.partycardsno);
            add = (TextView) itemView.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.partycardview);
            gst = (TextView) itemView.findViewById(R.id.partycardgst);
            menu =(ImageView) itemView.findViewById(R.id.cardmenu);
        }
    }

    /**
     * Both buttons build the file name exactly as getprint does, so ide must be the id of a party
     * whose statement is already saved; the negative button opens the file for viewing and the
     * positive one sends it.
     */
    public void pops(final String ide ){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        builder.setTitle("Statement of party");

        builder.setNegativeButton("print", new DialogInterface.OnClickListener() {@Override
        public void onClick(DialogInterface dialog, int which) {

            outFileName = ide +".xlsx";
            prints(outFileName,context);
        }
        });
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                outFileName = ide +".xlsx";
                share(outFileName,context);
            }
        });

        builder.show();

    }

    /**
     * The template must already hold every row and cell written to, because POI returns null for
     * undefined ones and getvalue then throws. The header writes run before the request and
     * outside any try, so such a failure escapes this method. Failures inside the response handler
     * are caught and shown as an Error toast instead.
     */
    public void getprint(final String ids,final String name,final String getGstNo)throws IOException {

        Toast.makeText(context, "please wait ....", Toast.LENGTH_LONG).show();


        InputStream myInput = this.context.getResources().openRawResource(R.raw.statment);
        final XSSFWorkbook wb = new XSSFWorkbook(myInput);
        sheet = wb.getSheetAt(0);


        getvalue(2, 0, name);
        getvalue(4, 0, "GSTNO:-" + getGstNo);

        SharedPreferences prefs = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = prefs.getString("username", "");
        // Username and token fall back to empty strings when no login is stored, and are still
        // sent.
        final String token = prefs.getString("token", "");


        String url = AppCommonUrl.commonURLtok+ "api/GetPartyStatement?PartyId=" + ids + "&Username=" + username;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response.toString().equals("null");

                Log.e("delaerdata", response.toString());
                try {
                    // Extract JSON array from the response
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array saves nothing and only shows a toast.
                    if (jsonArray.length() > 0) {

                        // Iterate over the received array in for loop
                        BigDecimal totalDebit = BigDecimal.ZERO;
                        BigDecimal totalCredit = BigDecimal.ZERO;

                        // Entries start below the template header. For example, with two entries,
                        // debit 100 credit 0 and debit 50 credit 30, they fill rows 7 and 8 and
                        // row 9 stays blank. Row 10 then gets the totals 150 and 30, and row 11
                        // gets the Total due label and 120.
                        int row =7;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Column 1 gets the "Debit" field and column 2 the "Credit" field.
                            String Debit = object.getString("Debit");
                            String Credit = object.getString("Credit");
                            String EntryDateTime = object.getString("EntryDateTime");

                                getvalue(row, 0, EntryDateTime);
                                getvalue(row, 1, Debit);
                                getvalue(row, 2, Credit);

                            // A non-numeric amount throws here and ends the handler in the catch
                            // below. In that case nothing is saved or shared, and the user is told.
                            BigDecimal debit = new BigDecimal(Debit);
                            BigDecimal credit = new BigDecimal(Credit);

                            totalDebit = totalDebit.add(debit);
                            totalCredit = totalCredit.add(credit);
                            row++;

                        }
                        row++;
                        getvalue(row, 1, String.valueOf(totalDebit));
                        getvalue(row, 2, String.valueOf(totalCredit));
                            row++;
                            getvalue(row, 1, "Total due");
                            // Due is total debit minus total credit, so a party that has paid more
                            // than it owes shows a negative figure.
                            BigDecimal due = totalDebit.subtract(totalCredit);
                            getvalue(row,2,String.valueOf(due));

                            String outFileName = ids +".xlsx";

                            File myNewfile = new File(context.getCacheDir(), outFileName);
                            // The file is saved in the external storage root, the same path share
                            // and prints read, and it overwrites any earlier statement for this
                            // party.
                            String aString = Environment.getExternalStorageDirectory() + "/" + outFileName;
                            File myFile = new File(aString);
                            FileOutputStream os = new FileOutputStream(myFile.getAbsolutePath());
                            wb.write(os);
                            os.flush();
                            os.close();

                            share(outFileName,context);

                    }else
                    {
                        Toast.makeText(context,"notinserted",Toast.LENGTH_SHORT).show();
                    }



                } catch (Exception e) {
                    Toast.makeText(context,"Error",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(context,"Error",Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerss = new HashMap<>();
                // Every request this object sends carries the stored token in a bearer
                // Authorization header.
                headerss.put("Authorization", "bearer " + token);
                return headerss;
            }


        };

        // Clearing the queue's cache first keeps Volley from answering this GET with a stored
        // earlier statement.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);


    }
    /**
     * Values go in as text, so amounts and totals land in the sheet as strings; the row and the
     * cell must exist in the template.
     */
    public void getvalue(int row, int cell, String value) {
        sheet.getRow(row).getCell(cell).setCellValue(value);
    }

    /**
     * Shares the saved file through the app's FileProvider, with a read grant, typed as generic binary.
     */
    public void share (String outFileName, Context context) {

        // The file is found only by its name under the external storage root, where getprint saves
        // it.
        Uri u1 = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+ "/" + outFileName));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.send_to)));
    }
    /**
     * Same file lookup as share, but ACTION_VIEW with the data and the FileUtils.XLSX type set
     * makes the chooser offer apps that can open the workbook.
     */
    public void prints(String outFileName, Context context) {
        Uri u1 = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory()+ "/" + outFileName));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
        sendIntent.setDataAndType(u1, FileUtils.XLSX);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.print_to)));

    }
}
