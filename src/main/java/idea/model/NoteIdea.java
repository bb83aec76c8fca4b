/*
 * Abstract note record for the signed-in user: it stores the note's fields and answers the
 * IdeaData and IdeaExtras getters from them. User name and nickname come from Account. Subclasses
 * decide privacy and the chapter id.
 */
package idea.model;

import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import ideas.IdeaBase;
import ideas.IdeaData;
import ideas.IdeaExtras;

import java.io.Serializable;

public abstract class NoteIdea extends IdeaBase implements IdeaData , IdeaExtras, Serializable {
	public static final long serialVersionUID = -9112877215493961620L;
	
	public long id;
	public String positionS; // 开始
	public String positionE;// 结束
	public String remark;
	public long style;
	public long bookId;

	public String summary;
	public String unique;

	public String chapterName;
	public int floor;

	public String remarkSimpleFormat;
	public Spanned remarkFormat;
	public boolean mIsRemarkSpread;
	public boolean mIsSummarySpread;

	@Override
	public abstract boolean isPrivate();

	@Override
	public boolean isOrthersIdea() {
		return false;
	}

	@Override
	public String getNickName() {
		// Falls back to the account user name when the nickname is empty.
		if (!TextUtils.isEmpty(Account.getInstance().getNickName())) {
			return Account.getInstance().getNickName();
		} else {
			return Account.getInstance().getUserName();
		}
	}

	public abstract int getChapterId();

	@Override
	public String getId() {
		return String.valueOf(id);
	}

	@Override
	public String getUserId() {
		return Account.getInstance().getUserName();
	}

	@Override
	public String getUserIcon() {
		// No icon or avatar is supplied; both getters return null.
		return null;
	}

	@Override
	public String getUserAvatarUrl() {
		return null;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public Spanned getRemarkFormat() {
		return remarkFormat;
	}

	@Override
	public long getIdeaTime() {
		// The idea time is read from the style field.
		return style;
	}

	@Override
	public String getUnique() {
		return unique;
	}

	@Override
	public int getFloor() {
		return floor;
	}

}
