/*
 * Menu of invoice kinds. The activity registers itself as the click listener for three rows and
 * the back button. onClick dispatches by view id to open the order invoice screen, the package
 * invoice screen or MyInvoiceActivity, or to close the page.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;

public class InvoiceSpeciesActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_species);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("发票种类");

        findViewById(R.id.ll_invoice_species_order).setOnClickListener(this);
        findViewById(R.id.ll_horstroy).setOnClickListener(this);
        findViewById(R.id.ll_invoice_species_package).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not registered in onCreate fall to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_invoice_species_order:
                // Each tap starts the target with no extras and without finishing this page, so
                // back from the target returns here.
                Intent intentInvoiceSpeciesOrder = new Intent(this, InvoiceSpeciesOrderActivity.class);
                startActivity(intentInvoiceSpeciesOrder);
                break;
            case R.id.ll_invoice_species_package:
                Intent intentTaocanInvoiceRecord = new Intent(this, ComboSpeciesOrderActivity.class);
                startActivity(intentTaocanInvoiceRecord);
                break;
            case R.id.ll_horstroy:
                Intent intent = new Intent(this, MyInvoiceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
