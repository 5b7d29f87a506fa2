package scriptAPI.extAPI;

// 应用汇

public class YingYongHuiAPI {
}
