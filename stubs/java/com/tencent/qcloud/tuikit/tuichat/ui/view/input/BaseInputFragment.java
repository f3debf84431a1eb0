/* Stand-in for the chat kit's BaseInputFragment: a panel the input bar shows under "more". */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
}
